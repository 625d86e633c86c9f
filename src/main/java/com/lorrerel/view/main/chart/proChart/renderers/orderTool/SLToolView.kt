/*
 * Draws a stop-loss line for a parent order tool on the chart, and may own a child SLLToolView
 * that follows it. The child is drawn, moved, switched into modify mode and given its start price
 * right after this line, and only while the line type is 4. The line type comes from the parent's
 * operation and from app settings. Pressing trailing rebuilds either the parent's position or the
 * order with a different offset type, and passes the result to the renderer.
 */
package com.lorrerel.view.main.chart.proChart.renderers.orderTool

import android.graphics.Canvas
import com.lorrerel.core.app.settings.AppSettings
import com.lorrerel.profinanceapi.asset.MarketOperation
import com.lorrerel.profinanceapi.asset.OrderDetails
import com.lorrerel.profinanceapi.asset.Position
import com.lorrerel.profinanceapi.models.enums.OffsetType
import com.lorrerel.profinanceapi.utils.orders.OrderUtils
import com.lorrerel.view.main.chart.ChartWindow
import com.lorrerel.view.main.chart.proChart.renderers.TradingToolsRenderer
import java.math.BigDecimal

class SLToolView(
    renderer: TradingToolsRenderer,
    parentToolView: OrderToolView,
    marketOperation: MarketOperation? = null
) :
    ClosingOrderToolView(renderer, parentToolView, marketOperation) {

    /**
     * Set only through addSLLOrderIfAllow, so it is null whenever the last call found the SLL not
     * allowed.
     */
    var sllOrder: SLLToolView? = null
        private set

    override fun draw(canvas: Canvas, window: ChartWindow?) {
        super.draw(canvas, window)
        // The child is drawn after this line, so it appears on top of it.
        if (orderType == 4) {
            sllOrder?.draw(canvas, window)
        }
    }

    /**
     * A null operation, or one that is not an OrderDetails, counts as not base, so type 4 alone is
     * enough.
     */
    private fun isAllowSll(): Boolean  = orderType == 4 &&
            (marketOperation as? OrderDetails)?.isBase != true

    fun addSLLOrderIfAllow(value: () -> SLLToolView) {
        // The factory runs only when allowed, and a disallowed call clears any existing child.
        sllOrder = if (isAllowSll()) value() else null
    }

    override fun moveByDiffPrice(diff: BigDecimal) {
        // Both lines move by the same diff, so the gap between them stays the same.
        super.moveByDiffPrice(diff)
        sllOrder?.moveByDiffPrice(diff)
    }

    override fun setModifying(isModify: Boolean) {
        super.setModifying(isModify)
        sllOrder?.setModifying(isModify)
    }

    override fun setStartMovingPrice() {
        super.setStartMovingPrice()
        sllOrder?.setStartMovingPrice()
    }

    override val leftText: String?
        get() =
            if ((marketOperation as? OrderDetails)?.orderType == 4
                && (marketOperation as? OrderDetails)?.isBase == true
            ) {
                // Base text is used only for a base OrderDetails whose own orderType is 4.
                baseLeftText
            } else {
                defaultLeftText
            }

    /**
     * The description shows for any type other than 4, for a type-4 line whose child is fake, and
     * for any base operation.
     */
    override val allowDescription: Boolean
        get() = (orderType != 4 || sllOrder?.isFakeOrder == true) ||
                (marketOperation as? OrderDetails)?.isBase == true

    // Line type: 5 when the parent trails by offset, 4 for a stop loss, 2 otherwise
    override val orderType: Int
        get() {
            // With no parent, the line falls back to type 2.
            val parentTool = parentToolViewRef?.get() ?: return 2
            return when {
                parentTool.marketOperation?.stopLossType == OffsetType.TR_OFFSET -> 5
                // With the stop-limit setting on, a market operation is type 4 even when it has no
                // stop loss yet.
                AppSettings.isStopLossAsStopLimit && isMarket() -> 4
                // For example, with the setting on, no stop loss anywhere and no take profit, this
                // case fails and the result is 4.
                marketOperation?.stopLoss == null
                        && parentTool.marketOperation?.stopLoss == null
                        && (parentTool.marketOperation?.takeProfit != null || !AppSettings.isStopLossAsStopLimit) -> 2
                else -> 4
            }
        }

    // Switches the offset type of the parent's operation and sends the updated copy to the renderer
    override fun pressTrailing() {
        // Any parent operation other than a Position or an OrderDetails leaves everything
        // unchanged.
        when (val mo = parentToolViewRef?.get()?.marketOperation) {
            is Position -> {
                val newMo = Position(mo)
                // Both child orders are rebuilt before the position is edited.
                newMo.stopLossOrder = newMo.stopLossOrder?.let { OrderDetails(it) }
                newMo.takeProfitOrder = newMo.takeProfitOrder?.let { OrderDetails(it) }
                // This checks this view's operation type. Any type other than 4 or 2, including
                // null, restores the price with PRICE; otherwise the trailing offset is kept with
                // TR_OFFSET.
                val offsetType = if (marketOperation?.orderType != 4 &&
                    marketOperation?.orderType != 2
                ) {
                    newMo.price = mo.price
                    OffsetType.PRICE
                } else {
                    newMo.trailingOffset = mo.trailingOffset
                    OffsetType.TR_OFFSET
                }
                newMo.stopLossType = offsetType
                newMo.updateOrders()
                rendererRef.get()?.updatePosition(newMo)
            }

            is OrderDetails -> {
                // Market orders are edited in place; other orders are copied first.
                val newMo = (if (isMarket()) mo else OrderDetails(mo))
                val offsetType: OffsetType =
                    if (mo.stopLossType != OffsetType.TR_OFFSET) {
                        // Going to trailing moves the stop price into price, or keeps price when
                        // there is no stop, and clears the stop.
                        newMo.price = mo.stopPrice ?: mo.price
                        newMo.stopPrice = null
                        OffsetType.TR_OFFSET
                    } else {
                        if (mo.stopLossType == OffsetType.OFFSET) {
                            newMo.price = mo.stopPrice ?: mo.price
                            if (AppSettings.isStopLossAsStopLimit) {
                                newMo.stopPrice = BigDecimal.valueOf(
                                    AppSettings.offset
                                )
                            }
                            OffsetType.OFFSET
                        } else {
                            newMo.price = mo.price
                            // The stop in ticks; a missing symbol info gives a base of zero.
                            val basePrice =
                                newMo.symbolInfo?.priceToTicks(mo.stopPrice ?: mo.price)
                                    ?: BigDecimal.ZERO
                            if (AppSettings.isStopLossAsStopLimit) {
                                newMo.stopPrice = newMo.symbolInfo?.fromTicks(
                                    BigDecimal.valueOf(
                                        basePrice.toLong() - if (mo.side == 0) -AppSettings.offset else AppSettings.offset
                                    )
                                )
                            }
                            OffsetType.PRICE
                        }
                    }
                newMo.stopLossType = offsetType
                rendererRef.get()?.updateOrder(newMo)
            }
        }
    }

    override val allowTrailingStop: Boolean
        get() {

            // Any missing parent, symbol info, product type or account makes trailing unavailable.
            val parentTool = parentToolViewRef?.get() ?: return false
            val symbolInfo = parentTool.marketOperation?.symbolInfo ?: return false
            val productType = parentTool.marketOperation?.productType ?: return false
            val account = parentTool.marketOperation?.account ?: return false
            // The trading mode is looked up by the product type's ordinal among the account's
            // modes.
            val tradingMode = symbolInfo.getTradingModes(account.id)?.get(productType.ordinal) ?: return false
            // Trading must be allowed, order type 5 must be permitted for the account, and the
            // order validity check must pass.
            return (tradingMode.isTradingAllowed &&
                    symbolInfo.isOrderTypeAllowed(5, account) &&
                    OrderUtils.isValidOrder(symbolInfo, account, true, productType, false))
        }

}
