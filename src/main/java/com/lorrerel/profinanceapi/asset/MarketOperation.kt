/*
 * Base class of orders and positions, holding the shared trade fields as plain mutable properties
 * with defaults: id -1 until placed, side 0 and order type 1. The instrument and the margin type
 * are derived from the attached SymbolInfo on each read; without one they are null and 0. copyFrom
 * moves the shared fields from another operation into this one.
 */
package com.lorrerel.profinanceapi.asset

import com.lorrerel.profinanceapi.models.enums.EProductType
import com.lorrerel.profinanceapi.models.enums.OffsetType
import com.lorrerel.profinanceapi.models.keys.SymbolID
import java.math.BigDecimal

/**
 * What an order and a position share: the symbol, the account, the side (0 buy, 1 sell), the order type
 * (1 market, 2 stop, 3 limit, 4 stop-limit, 5 trailing stop), the product type, prices, amount in lots and the
 * attached stop loss and take profit.
 */
open class MarketOperation(val symbolID: SymbolID) {
    /**
     * Stays -1 until the server's id is set; isPlaced treats 0 and below as not placed.
     */
    var id = -1L
    var symbolInfo: SymbolInfo? = null
    var accountId = 0
    var account: Account? = null
    var side = 0
    var orderType = 1
    var productType = EProductType.GENERAL
    var price: BigDecimal = BigDecimal.ZERO
    /** A stop order's (type 2) stop level is its price: the stop price given to it is its price too. */
    var stopPrice: BigDecimal? = null
        get() = if (orderType == 2) price else field
        set(value) { if (orderType == 2 && value != null) price = value else field = value }
    var amount: BigDecimal = BigDecimal.ZERO
    var disclosedAmount: BigDecimal = BigDecimal.ZERO
    var initialQuantity: BigDecimal = BigDecimal.ZERO
    var stopLoss: BigDecimal? = null
    var stopLossType: OffsetType? = null
    var stopLossLimit: BigDecimal? = null
    var takeProfit: BigDecimal? = null
    var takeProfitType: OffsetType? = null
    /** The least amount in lots the operation may have beyond the symbol's own. */
    var minAmount: BigDecimal = BigDecimal.ZERO
    /** The screen the operation was entered on (OrderEntrySource). */
    var clientPanelID = 0

    val instrument: Instrument?
        get() = symbolInfo?.instrument

    /** The margin type of the symbol's risk-plan entry. */
    val marginType: Int
        get() = symbolInfo?.order?.marginType?.toInt() ?: 0

    val isSell: Boolean
        get() = side == 1

    /** Whether the server knows it: it has the server's id. */
    val isPlaced: Boolean
        get() = id > 0

    /** The stop loss as an offset in ticks from the price. */
    open fun getSLOffset(): BigDecimal? = stopLoss

    /**
     * account and minAmount are not copied and keep their current values here.
     */
    fun copyFrom(other: MarketOperation) {
        id = other.id
        symbolInfo = other.symbolInfo
        accountId = other.accountId
        side = other.side
        orderType = other.orderType
        productType = other.productType
        price = other.price
        // orderType is copied before this line, so the stopPrice setter sees the new type. For a
        // stop order (2) with price 1.25, the copy's price is set to 1.25 again; for other types,
        // the stop price goes into its own field.
        stopPrice = other.stopPrice
        amount = other.amount
        disclosedAmount = other.disclosedAmount
        initialQuantity = other.initialQuantity
        stopLoss = other.stopLoss
        stopLossType = other.stopLossType
        stopLossLimit = other.stopLossLimit
        takeProfit = other.takeProfit
        takeProfitType = other.takeProfitType
        clientPanelID = other.clientPanelID
    }
}
