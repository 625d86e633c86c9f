/*
 * These are the lines that hang from an order's line. A closing line works out its price from the
 * parent operation's stop loss or take profit. The new-order line places its order on a tap and
 * drops itself through its close. The trailing line keeps a placing flag. Parents are held weakly:
 * once a parent is gone, the price is null, the description is empty and the trailing distance is
 * 0.
 */
package com.lorrerel.view.main.chart.proChart.renderers.orderTool

import com.lorrerel.profinanceapi.asset.MarketOperation
import com.lorrerel.profinanceapi.asset.OrderDetails
import com.lorrerel.profinanceapi.models.enums.OffsetType
import com.lorrerel.view.main.chart.proChart.renderers.TradingToolsRenderer
import java.lang.ref.WeakReference
import java.math.BigDecimal

/**
 * The stop-loss or take-profit line of the order or position of its parent line: at the parent operation's stop loss
 * (take profit), a price, or an offset in ticks beyond (before) the parent's price; dragged out from the parent when
 * it has none.
 */
abstract class ClosingOrderToolView(renderer: TradingToolsRenderer, parentToolView: OrderToolView, marketOperation: MarketOperation?) :
    TradingToolView(renderer), ChildToolView {
    /**
     * Weak, so a child line never keeps its parent alive; the init also sets the inherited parent
     * to the same line.
     */
    val parentToolViewRef: WeakReference<OrderToolView>? = WeakReference(parentToolView)
    val rendererRef get() = rendererReference
    open val allowDescription: Boolean get() = true
    open val allowTrailingStop: Boolean get() = false
    /**
     * True only for SLToolView instances, so TakeProfitTool counts as a take profit.
     */
    open val isStopLoss: Boolean get() = this is SLToolView
    val defaultLeftText: String? get() = if (isStopLoss) "SL" else "TP"
    val baseLeftText: String? get() = defaultLeftText
    override val leftText: String? get() = defaultLeftText
    override val allowCancel: Boolean get() = false

    init {
        this.marketOperation = marketOperation
        parent = WeakReference(parentToolView)
    }

    override val price: Double?
        get() {
            val parentOperation = parentToolViewRef?.get()?.marketOperation ?: return null
            val value = (if (isStopLoss) parentOperation.stopLoss else parentOperation.takeProfit) ?: return null
            val type = if (isStopLoss) parentOperation.stopLossType else parentOperation.takeProfitType
            // With type PRICE, the stored value is the price itself; otherwise it is an offset in
            // ticks from the parent's price.
            if (type == OffsetType.PRICE) return value.toDouble()
            val symbol = parentOperation.symbolInfo ?: return null
            // a stop loss lies against the side (below a buy), a take profit with it
            val ticks = if ((parentOperation.side == 0) == isStopLoss) value.negate() else value
            return symbol.shiftPriceByTicks(parentOperation.price, ticks).toDouble()
        }

    fun isMarket() = parentToolViewRef?.get()?.orderType == 1
    fun isEnabled() = orderPrice != null
    /**
     * 0.0 when the parent is gone or has no price.
     */
    fun getTrailingDistance(): Double = parentToolViewRef?.get()?.orderPrice ?: 0.0
    fun getText(linkedPrice: Double?): String = linkedPrice?.toString() ?: ""
    fun useDefaultText() = false
    open fun pressTrailing() {}
    override fun descriptionText(): String {
        val parentPrice = parentToolViewRef?.get()?.orderPrice ?: return ""
        val price = orderPrice ?: return ""
        val symbol = parentToolViewRef?.get()?.marketOperation?.symbolInfo ?: return ""
        // Goes through toString so BigDecimal gets the short decimal form rather than the double's
        // full binary value. Parent 1.2000 and this 1.1950 with a 0.0001 tick give 50.
        return symbol.priceToTicks(BigDecimal(price.toString())).subtract(symbol.priceToTicks(BigDecimal(parentPrice.toString()))).abs().toPlainString()
    }
}

/** The take-profit line of an order or position. */
class TakeProfitTool @JvmOverloads constructor(renderer: TradingToolsRenderer, parentToolView: OrderToolView, order: MarketOperation? = null) :
    ClosingOrderToolView(renderer, parentToolView, order)

/** The order a long press prepares, not yet placed: edited in place, placed through the renderer. */
class NewOrderToolView(renderer: TradingToolsRenderer, order: MarketOperation) : OrderToolView(order, renderer) {
    /**
     * Drops the child lines so they are no longer attached to this order.
     */
    fun release() {
        slTool = null
        takeProfitTool = null
        trailingTool = null
    }

    override val allowCancel: Boolean get() = true
    override val allowModify: Boolean get() = true

    init {
        // placed at the tick the line stands nearest to: the pressed price is the chart's, off the ticks
        tradingToolBuilder.setOnClick { renderer.placeOrder((order as OrderDetails).apply { symbolInfo?.let { price = it.normalizePrice(price) } }) }
    }

    /** Its X drops it; a tap on its label places it. */
    override fun pressClose() {
        // Clearing the renderer's newOrderTool removes this line; nothing happens when the
        // renderer is gone.
        renderer?.newOrderTool = null
    }
}

/** The second price line of a stop-limit or OCO order, carrying its stop loss and take profit. */
class TrailingToolView(renderer: TradingToolsRenderer, parentOrderTool: OrderToolView) :
    OrderToolView(parentOrderTool.marketOperation!!, renderer), ChildToolView {
    private var placingMode = false

    init {
        parent = WeakReference(parentOrderTool)
    }

    fun setPlacingMode(placing: Boolean) { placingMode = placing }
}
