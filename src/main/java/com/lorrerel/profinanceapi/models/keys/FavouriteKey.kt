/*
 * A favourite is stored as text: the SymbolID's own text and the trading mode joined by '#'. The
 * same text is parsed back into a key.
 */
package com.lorrerel.profinanceapi.models.keys

/** A symbol kept in a user's lists, with the trading mode it was added in. */
class FavouriteKey(val symbolId: SymbolID, val tradingMode: Int) {

    /** Parses the text that toString gives; a bare SymbolID of an older version throws ArrayIndexOutOfBoundsException. */
    constructor(text: String) : this(text.split(SEPARATOR).toTypedArray())

    /**
     * The SymbolID part is ':'-separated and never holds '#'. Any parts after a second '#' are
     * ignored, and a non-numeric mode throws NumberFormatException.
     */
    private constructor(parts: Array<String>) : this(SymbolID(parts[0]), parts[1].toInt())

    /** The symbol to subscribe to. */
    val subscribeId: SymbolID
        get() = symbolId

    /**
     * Example: route 3, instrument 42, not continuous, mode 1 and trading mode 2 give
     * 3:42:false:1#2.
     */
    override fun toString() = "$symbolId$SEPARATOR$tradingMode"

    private companion object {
        const val SEPARATOR = "#"
    }
}
