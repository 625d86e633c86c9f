/*
 * As a data class, two SymbolIDs with the same four values are equal and hash alike, so they work
 * as map keys. The text form round-trips through the string constructor.
 */
package com.lorrerel.profinanceapi.models.keys

/** The key of a symbol: its route, its instrument or contract, the continuous flag and the trading mode. */
data class SymbolID(val routeId: Int, val instrumentId: Long, val isContinuous: Boolean, val mode: Int) {

    /** Parses the text that toString gives. */
    constructor(text: String) : this(text.split(SEPARATOR))

    /**
     * Needs at least four parts, or it throws IndexOutOfBoundsException. A non-numeric route or id
     * throws NumberFormatException, and any flag text but "true" (in any case) reads as false.
     */
    private constructor(parts: List<String>) : this(parts[0].toInt(), parts[1].toLong(), parts[2].toBoolean(), parts[3].toInt())

    /** The instrument or contract, shared by the symbol's routes. */
    val id: Long
        get() = instrumentId

    /**
     * Example: route 3, instrument 42, continuous, mode 0 gives 3:42:true:0.
     */
    override fun toString() = listOf(routeId, instrumentId, isContinuous, mode).joinToString(SEPARATOR)

    private companion object {
        const val SEPARATOR = ":"
    }
}
