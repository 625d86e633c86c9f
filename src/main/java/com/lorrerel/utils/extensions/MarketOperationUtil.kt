/*
 * Derives display quantities, the estimated outcome of a stop loss or take profit, and quantity
 * errors for an operation. The symbol-based helpers return null when the operation has no symbol.
 */
package com.lorrerel.utils.extensions

import com.lorrerel.brazil.R
import com.lorrerel.core.app.resources.StringResolver
import com.lorrerel.core.app.settings.AppSettings
import com.lorrerel.profinanceapi.asset.MarketOperation
import com.lorrerel.profinanceapi.asset.OrderDetails
import com.lorrerel.profinanceapi.models.enums.OffsetType
import com.lorrerel.profinanceapi.utils.FormatUtil
import com.lorrerel.utils.styles.OrderEntrySlTpType
import java.math.BigDecimal

/** Quantities and estimates of an order or position being entered. */
object MarketOperationUtil {
    /** The quantity as the screens show it: in lots, or in the instrument's units. */
    @JvmStatic
    fun getFormattedAmount(order: MarketOperation): String? = order.symbolInfo?.let { symbol ->
        FormatUtil.formatQuantityByInstrument(if (AppSettings.isQuantityInLots()) order.amount else order.amount.multiply(symbol.lotSize), symbol)
    }

    /** The disclosed quantity may not be more than the quantity. */
    @JvmStatic
    fun getValidationDisclosedQuantity(operation: MarketOperation): String? =
        if (operation.disclosedAmount > operation.amount) StringResolver.getString(R.string.oe_error_quantity_max).format(FormatUtil.formatDecimal(operation.amount, 0, 8, false)) else null

    /** The profit (or loss, negative) if the stop loss or take profit given as a price were reached. */
    @JvmStatic
    fun getOrderEntrySlTpValue(operation: MarketOperation, type: OrderEntrySlTpType): Double? {
        val symbol = operation.symbolInfo ?: return null
        val (target, offsetType) = if (type == OrderEntrySlTpType.STOP_LOSS) operation.stopLoss to operation.stopLossType else operation.takeProfit to operation.takeProfitType
        // Offsets other than a price cannot be turned into a profit here, so they give null.
        if (target == null || offsetType != OffsetType.PRICE) return null
        // Amount is in lots, so multiplying by the lot size gives units. A buy at 10 with a stop
        // loss of 9.5, for 2 lots of 100, gives (9.5 - 10) x 2 x 100 = -100.
        val move = target.subtract(operation.price).multiply(operation.amount).multiply(symbol.lotSize)
        // A sell gains when the price falls, so the sign flips and the same stop gives +100.
        return (if (operation.isSell) move.negate() else move).toDouble()
    }

    /** Why a quantity typed as the screens show it (lots, or the instrument's units) cannot be the operation's: none, or not a multiple of the lot step. */
    @JvmStatic
    fun getAmountError(operation: MarketOperation, typed: BigDecimal?): String? {
        val symbol = operation.symbolInfo ?: return null
        // The step is in the unit the user types: lots as they are, or units as the step times the
        // lot size.
        val step = if (AppSettings.isQuantityInLots()) symbol.lotStep else symbol.lotStep.multiply(symbol.lotSize)
        val text = step.stripTrailingZeros().toPlainString()
        return when {
            typed == null || typed.signum() <= 0 -> StringResolver.getString(R.string.oe_error_quantity_min).format(text)
            // With step 1 (lot step 0.01, lot size 100), 150.5 leaves 0.5 and gives the step
            // error, while 0 or below gives the minimum error.
            typed.remainder(step).signum() != 0 -> StringResolver.getString(R.string.oe_error_quantity_step).format(text)
            else -> null
        }
    }
}
