package com.lorrerel.profinanceapi.asset

/** The live quote of a symbol; prices are NaN until the server sends them. */
class TickInfo(private val symbol: SymbolInfo) {
    var bid = Double.NaN
    var ask = Double.NaN

    /** The symbol's tick size. */
    val pipSize: Double
        get() = symbol.tickSize ?: SymbolInfo.DEFAULT_TICK_SIZE

    // display members (placeholder until the quote flow lands)
    var lastPrice = Double.NaN
    var last = Double.NaN
        private set
    var bidDirection = 0
        private set
    var askDirection = 0
        private set
    var lastDirection = 0
        private set
    var changePercent = Double.NaN
        private set
    var changePercentText = "-"
        private set
}
