package com.lorrerel.core.models.data

/** An entry of the event log that its screens select and report: a trade event. */
class EventItem(val event: TradeEvent)
