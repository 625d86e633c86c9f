/*
 * Holds one symbol's live quote in mutable fields written between commits, and turns them into
 * display values on commitUpdate. The raw fields (bid, ask, lastPrice, the bars) change freely.
 * commitUpdate compares them with the copies saved at the previous commit to set the up/down
 * directions, then saves them and recomputes change, changePercent and its text. A value must
 * therefore be set before the commit that should show its move.
 */
package com.lorrerel.profinanceapi.asset

import com.lorrerel.profinanceapi.utils.checks.DoubleChecks
import java.util.Locale

/** The live quote of a symbol; prices are NaN until the server sends them. commitUpdate makes what the watchlist shows. */
class TickInfo(val symbol: SymbolInfo) {
    var sequence: Short = 0
    var bid = Double.NaN
    var ask = Double.NaN
    var prevBid = Double.NaN
    var prevAsk = Double.NaN
    var spreadBid = Double.NaN
    var spreadAsk = Double.NaN

    // The day's bars: of the bid, of the ask, of the last price, and the main one of the quote mode
    var bidOpen = Double.NaN
    var bidHigh = Double.NaN
    var bidLow = Double.NaN
    var bidClose = Double.NaN
    var askOpen = Double.NaN
    var askHigh = Double.NaN
    var askLow = Double.NaN
    var askClose = Double.NaN
    var lastOpen = Double.NaN
    var lastHigh = Double.NaN
    var lastLow = Double.NaN
    var lastClose = Double.NaN
    var open = Double.NaN
    var high = Double.NaN
    var low = Double.NaN
    var close = Double.NaN
    var marketOpen = Double.NaN
    var marketClose = Double.NaN
    var fixedBidClose = Double.NaN

    /** The last price: of the last trade, else of the side the symbol is quoted by. */
    var lastPrice = Double.NaN
    var lastSize = Double.NaN
    var lastTradePrice = Double.NaN
    var lastTradeSize = Double.NaN
    var pendingPrice = Double.NaN
    var pendingVolume = Double.NaN
    var totalVolume = Double.NaN
    var dayVolume = 0L
    var openInterest = 0L

    /** Set once a trade gave the last price; quotes no longer move it then. */
    var isFixed = false
    var quoteTime = 0L
    var time = 0L
    var date = 0L

    // The previous session
    var prevHigh = Double.NaN
    var prevLow = Double.NaN
    var prevClose = Double.NaN
    var prevAskHigh = Double.NaN
    var prevAskLow = Double.NaN
    var symbolName: String? = null
    var decimals = 0

    /** The last price as of the last commitUpdate. */
    var last = Double.NaN
        private set

    /** The price to start from without a bid or ask: the last trade, else the previous close. */
    val referencePrice: Double
        get() = if (last.isNaN()) prevClose else last

    /** Which way bid, ask and last moved at their last change: 1 up, -1 down, 0 not yet. */
    var bidDirection = 0
        private set
    var askDirection = 0
        private set
    var lastDirection = 0
        private set
    /**
     * The bid and ask as of the last commit, kept only to compare against on the next one.
     */
    private var committedBid = Double.NaN
    private var committedAsk = Double.NaN

    /** The last price less the previous close, and that as a percent of the previous close; NaN while either is missing. */
    var change = Double.NaN
        private set
    var changePercent = Double.NaN
        private set

    /** The percent with 2 decimals, "-" while there is none. */
    var changePercentText = "-"
        private set

    /** The symbol's tick size. */
    val pipSize: Double
        get() = symbol.tickSize ?: SymbolInfo.DEFAULT_TICK_SIZE

    /**
     * Puts the pending price and volume back to NaN, the unset state they start in.
     */
    fun resetPending() {
        pendingPrice = Double.NaN
        pendingVolume = Double.NaN
    }

    /** Takes the values set since the last commit as what is shown: the directions of bid, ask and last, and the change. */
    fun commitUpdate() {
        // Directions are worked out before the committed copies are overwritten below; in the
        // other order each comparison would be of a value with itself and keep the old direction.
        // Example: committed bid 1.10 and new bid 1.12 give 1; a next commit with bid still 1.12
        // keeps 1; a NaN on either side, as on the first commit, keeps 0.
        bidDirection = direction(committedBid, bid, bidDirection)
        askDirection = direction(committedAsk, ask, askDirection)
        lastDirection = direction(last, lastPrice, lastDirection)
        committedBid = bid
        committedAsk = ask
        last = lastPrice
        // Example: lastPrice 102 and prevClose 100 give change 2, percent 2.0 and text "2.00%",
        // with the decimal sign of the default locale. With prevClose 0 the change is finite but
        // the percent stays NaN and the text "-". A NaN in either input gives NaN throughout.
        change = lastPrice - prevClose
        changePercent = if (DoubleChecks.isValid(change) && prevClose != 0.0) change / prevClose * 100 else Double.NaN
        changePercentText = if (changePercent.isNaN()) "-" else String.format(Locale.getDefault(), "%.2f%%", changePercent)
    }

    /** The sign of the move from old to new; an unchanged or unknown value keeps the direction it had. */
    private fun direction(old: Double, new: Double, previous: Int) =
        if (old.isNaN() || new.isNaN() || old == new) previous else if (new > old) 1 else -1
}
