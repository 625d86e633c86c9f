/*
 * An immutable record of one order event, kept with the details the log shows; its type also
 * carries the log title.
 */
package com.lorrerel.core.models.data

import com.lorrerel.brazil.R
import java.math.BigDecimal
import java.util.Date

/**
 * A trade event of the session, as the event log lists it: what happened to an order (its id) of a symbol, on which
 * side (1 sell, else buy), for what quantity and price, and when. EventsManager gives it its id.
 */
class TradeEvent(
    val id: Int,
    val type: Type,
    val time: Date,
    val symbol: String,
    val side: Int,
    val quantity: BigDecimal,
    val price: Double,
    val orderId: Long
) {
    /** What happened, with its title in the log. */
    enum class Type(val title: Int) {
        /**
         * Each title is a string resource id, which must be resolved through a context before it
         * is shown.
         */
        PLACED(R.string.event_placed),
        FILLED(R.string.event_filled),
        CANCELLED(R.string.event_cancelled)
    }
}
