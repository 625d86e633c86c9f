/*
 * Keeps the session's trade events in the order they happen and announces each one on the event
 * bus as it is recorded.
 */
package com.lorrerel.core.managers.events

import com.lorrerel.core.app.events.DefaultApiSettings
import com.lorrerel.core.models.data.TradeEvent
import java.math.BigDecimal
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList

/** The trade events of the session, which the event log and the deal tickets show; the order flow records them here. */
object EventsManager {
    val events: MutableList<TradeEvent> = CopyOnWriteArrayList()

    /**
     * Records what happened to an order now, with the next id, and posts the event on the event bus: the log shows it,
     * and a fill opens its deal ticket.
     */
    @Synchronized
    fun record(type: TradeEvent.Type, symbol: String, side: Int, quantity: BigDecimal, price: Double, orderId: Long): TradeEvent {
        // Ids run 1, 2, 3 by list size. @Synchronized keeps two concurrent records from taking the
        // same id, and the copy-on-write list lets readers iterate while records are added.
        val event = TradeEvent(events.size + 1, type, Date(), symbol, side, quantity, price, orderId)
        events.add(event)
        DefaultApiSettings.post(event)
        return event
    }
}
