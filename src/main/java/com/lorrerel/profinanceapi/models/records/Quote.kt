/*
 * One trade and the symbol's TickInfo are adapted to the accessors a chart bar reads. The trade's
 * price, size and time are fixed at construction. Open, high, low, volumes, bid and ask are read
 * from the tick on every call, so they follow the tick's current values.
 */
package com.lorrerel.profinanceapi.models.records

import com.lorrerel.profinanceapi.asset.TickInfo

/** A live quote as a chart's bars take it: a trade's price, size and time (ms) over the symbol's bid, ask and session prices. */
class Quote(private val tick: TickInfo, private val price: Double, private val size: Double, private val time: Long) {
    fun tradeTime() = time
    /**
     * The quote time is the trade time; there is no separate quote timestamp.
     */
    fun quoteTime() = time
    fun lastPrice() = price
    /**
     * The bar close is the trade price, the same value that lastPrice gives.
     */
    fun tradeClose() = price
    fun tradeVolume() = size
    fun tradeOpen() = tick.lastOpen
    fun tradeHigh() = tick.lastHigh
    fun tradeLow() = tick.lastLow
    fun idbmVolume() = tick.totalVolume
    fun volumeCount() = tick.dayVolume
    fun bid() = tick.bid
    fun ask() = tick.ask
    fun bidOpen() = tick.bidOpen
    fun bidHigh() = tick.bidHigh
    fun bidLow() = tick.bidLow
    fun askOpen() = tick.askOpen
    fun askHigh() = tick.askHigh
    fun askLow() = tick.askLow
}
