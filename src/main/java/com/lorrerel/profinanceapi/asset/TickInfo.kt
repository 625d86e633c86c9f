package com.lorrerel.profinanceapi.asset

/** The live quote of a symbol; prices are NaN until the server sends them. */
class TickInfo(private val symbol: SymbolInfo) {
    var bid = Double.NaN
    var ask = Double.NaN

    /** The symbol's tick size. */
    val pipSize: Double
        get() = symbol.tickSize ?: SymbolInfo.DEFAULT_TICK_SIZE
}
