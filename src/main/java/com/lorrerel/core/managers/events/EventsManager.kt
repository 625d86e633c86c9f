package com.lorrerel.core.managers.events

import com.lorrerel.core.models.data.TradeEvent

/** The trade events of the session, which the event log and the deal tickets show. */
object EventsManager {
    val events = mutableListOf<TradeEvent>()
}
