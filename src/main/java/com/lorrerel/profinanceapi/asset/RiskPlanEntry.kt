/*
 * Holds one risk-plan rule for a key made of instrument, contract, group, symbol, product type and
 * trading mode, with every permission defaulting to allowed. Entries chain through baseEntry, and
 * the volume limits fall back along that chain before reaching the symbol's own lot bounds.
 */
package com.lorrerel.profinanceapi.asset

import com.lorrerel.profinanceapi.models.enums.RiskPlanCalcType
import com.lorrerel.profinanceapi.pfix.group.GroupEntry
import java.math.BigDecimal

/** An entry of a risk plan: for an instrument, contract, group or symbol, what may be traded and on what margin. */
class RiskPlanEntry {
    var instrumentId = -1
    var contractId = -1L
    var instrumentGroupId = -1
    var symbolId = -1L
    var productType = -1
    /** The trading mode the entry is for: 0, 1 intraday or 2 delivery. */
    var keyType = 0
    var isTradingAllowed = true
    var marginCoefficient = 1.0
    var isMarginEnabled = true
    var maxPositionQuantity: Int? = null
    var maintenanceMargin = 0.0
    var marginType: Byte = 0
    var isShortPositionsAllowed = true
    var initialMargin = 0.0
    /** In lots. */
    var maxOrderQuantity: Int? = null
    /**
     * Whole lots, like maxOrderQuantity. getMaxVolume and getMinVolume take the first value set on
     * this entry, then along its base chain, then on the symbol. Example: no maximum here and 50
     * in the base gives 50; with neither set, a symbol maxLot of 12.5 gives 12 through toInt.
     */
    var minOrderQuantity: Int? = null
    var isMarketOrdersAllowed = true
    var isLimitOrdersAllowed = true
    var isStopOrdersAllowed = true
    var isStopLimitOrdersAllowed = true
    var isPartialCloseAllowed = true
    var isDayOrdersAllowed = true
    var isGtcOrdersAllowed = true
    var leverageType: Byte = 0
    var calcType: RiskPlanCalcType? = null
    var hedgingAllowed: Boolean? = null
    var additionalParams: List<GroupEntry> = emptyList()
    /** The broader entry this one refines. */
    var baseEntry: RiskPlanEntry? = null

    /** Positions may be held on the side the entry rules: long always, short when short positions are allowed. */
    val isLong: Boolean
        get() = isShortPositionsAllowed

    /** The most lots an order may have: this entry's limit, else its base entry's, else the symbol's largest lot. */
    fun getMaxVolume(symbol: SymbolInfo): Int? = maxOrderQuantity ?: baseEntry?.getMaxVolume(symbol) ?: symbol.maxLot?.toInt()

    /** The fewest lots an order may have, found the same way. */
    fun getMinVolume(symbol: SymbolInfo): BigDecimal? = minOrderQuantity?.toBigDecimal() ?: baseEntry?.getMinVolume(symbol) ?: symbol.minLot
}
