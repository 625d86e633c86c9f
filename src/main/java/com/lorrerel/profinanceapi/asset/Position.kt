/*
 * Keeps an open position's state and derives the two orders that stand for its stop loss and take
 * profit. applyMessage copies a server position message into the shared fields and marks any stop
 * loss or take profit as a price level. updateOrders then builds the linked orders from those
 * levels. The copy constructor makes a working copy, which isDifferentFrom compares against the
 * cached original.
 */
package com.lorrerel.profinanceapi.asset

import com.lorrerel.profinanceapi.models.enums.OffsetType
import com.lorrerel.profinanceapi.models.enums.PositionState
import com.lorrerel.profinanceapi.models.keys.SymbolID
import com.lorrerel.profinanceapi.pfix.messages.BasePositionMessage
import com.lorrerel.profinanceapi.utils.checks.DoubleChecks
import java.math.BigDecimal

/**
 * An account's open position in a symbol: its side, amount, open price and attached SL/TP; a sub-position names its
 * main position as parent. Its stop loss and take profit work at the server as orders linked to it.
 */
class Position(symbolID: SymbolID) : MarketOperation(symbolID) {
    var positionId = -1L
    var parentPositionId = -1L
    val subPositions = HashMap<Long, Position>()
    var stopLossOrderId = -1L
    var stopLossOrder: OrderDetails? = null
    var takeProfitOrderId = -1L
    var takeProfitOrder: OrderDetails? = null
    var trailingOffset: BigDecimal? = null
    var openPrice = 0.0
    var openPriceDecimal: BigDecimal = BigDecimal.ZERO
    var margin = 0.0
    var commission = 0.0
    var swaps = 0.0
    var accruedInterest = 0.0
    var openTime = 0L
    var state = PositionState.ACTIVE

    /** A copy to edit: the cached position stays as the server reported it. */
    constructor(other: Position) : this(other.symbolID) {
        // Only these fields are copied; the trailing offset, money figures, open time, open price
        // decimal and sub-positions keep their defaults in the copy.
        copyFrom(other)
        account = other.account
        positionId = other.positionId
        parentPositionId = other.parentPositionId
        stopLossOrderId = other.stopLossOrderId
        stopLossOrder = other.stopLossOrder
        takeProfitOrderId = other.takeProfitOrderId
        takeProfitOrder = other.takeProfitOrder
        openPrice = other.openPrice
        state = other.state
    }

    val isLong: Boolean
        get() = side == 0

    val isActive: Boolean
        get() = state != PositionState.INACTIVE

    /** It is held in a trading mode (intraday or delivery), which a modify may change. */
    fun hasTradingMode() = symbolID.mode != 0

    /**
     * A position with no parent (-1), or one naming itself as parent, is a main position.
     */
    val isSubPosition: Boolean
        get() = parentPositionId != -1L && parentPositionId != positionId

    /** The profit or loss at the price it would close at now (the bid when long, the ask when short); null without a quote. */
    val profitLoss: Double?
        get() = symbolInfo?.let { symbol ->
            val close = if (isLong) symbol.quote.bid else symbol.quote.ask
            ((close - openPrice) * amount.toDouble() * symbol.lotSize.toDouble() * (if (isLong) 1 else -1)).takeIf { !it.isNaN() }
        }

    fun applyMessage(message: BasePositionMessage) {
        accountId = message.accountId
        side = message.side
        amount = message.amountDecimal
        productType = message.productType
        // The price goes through BigDecimal.valueOf of the message's double. A missing stop loss
        // or take profit leaves both its level and its type null; a present one gets type PRICE.
        price = BigDecimal.valueOf(message.price)
        stopLoss = message.stopLoss?.toBigDecimal()
        takeProfit = message.takeProfit?.toBigDecimal()
        stopLossType = stopLoss?.let { OffsetType.PRICE }
        takeProfitType = takeProfit?.let { OffsetType.PRICE }
    }

    /** The linked orders of the stop loss (a stop, or a stop-limit with a limit price) and take profit (a limit) now set. */
    fun updateOrders() {
        // Example: a stop loss of 1.09 with a limit of 1.088 gives a stop-limit (4) at price
        // 1.088, with stop price 1.09 and second price 1.09. Without a limit, it gives a stop (2)
        // whose stopPrice setter puts 1.09 into its price. The setter relies on linked having set
        // the type first. A cleared level gives a null order.
        stopLossOrder = stopLoss?.let { linked(stopLossOrderId, if (stopLossLimit != null) 4 else 2, stopLossLimit ?: it).apply { stopPrice = it; price2 = it.takeIf { stopLossLimit != null } } }
        takeProfitOrder = takeProfit?.let { linked(takeProfitOrderId, 3, it) }
    }

    /** Whether its stop loss or take profit (price, type, limit, trailing offset) differ from the other's. */
    fun isDifferentFrom(other: Position) = !DoubleChecks.areEqual(stopLoss, other.stopLoss) || !DoubleChecks.areEqual(takeProfit, other.takeProfit) ||
        stopLossType != other.stopLossType || takeProfitType != other.takeProfitType || !DoubleChecks.areEqual(stopLossLimit, other.stopLossLimit) ||
        !DoubleChecks.areEqual(trailingOffset, other.trailingOffset)

    /**
     * The linked order copies the position's fields and takes its own id and the opposite side (a
     * long position closes by selling, 1). It drops the stop loss and take profit so it carries
     * none of its own, and it refers back to the position by id.
     */
    private fun linked(orderId: Long, type: Int, at: BigDecimal) = OrderDetails(symbolID).also {
        it.copyFrom(this)
        it.account = account
        it.id = orderId
        it.orderType = type
        it.side = if (isLong) 1 else 0
        it.price = at
        it.stopLoss = null
        it.takeProfit = null
        it.positionID = positionId
        it.isOpen = true
    }
}
