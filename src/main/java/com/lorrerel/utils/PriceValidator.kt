/*
 * Checks stop loss and take profit prices, returning the localized error text when a price is on
 * the wrong side and null when it is acceptable. Order checks compare exact BigDecimals against
 * the order's price. Position checks convert to Double and compare with the symbol's live bid or
 * ask.
 */
package com.lorrerel.utils

import com.lorrerel.brazil.R
import com.lorrerel.core.app.resources.StringResolver
import com.lorrerel.profinanceapi.asset.OrderDetails
import com.lorrerel.profinanceapi.asset.SymbolInfo
import java.math.BigDecimal

/** The side an absolute stop loss or take profit must lie on: a buy's stop loss below its price and its take profit above; a sell's the reverse. */
object PriceValidator {
    /**
     * A price equal to the order's price also counts as wrong: a buy at 10.00 with a stop loss of
     * 10.00 gives the error.
     */
    fun validateStopLossBuy(order: OrderDetails, stopLoss: BigDecimal, symbol: SymbolInfo) =
        error(stopLoss >= order.price, R.string.oe_error_sl_buy)

    fun validateStopLossSell(order: OrderDetails, stopLoss: BigDecimal, symbol: SymbolInfo) =
        error(stopLoss <= order.price, R.string.oe_error_sl_sell)

    fun validateTakeProfitBuy(order: OrderDetails, takeProfit: BigDecimal, symbol: SymbolInfo) =
        error(takeProfit <= order.price, R.string.oe_error_tp_buy)

    fun validateTakeProfitSell(order: OrderDetails, takeProfit: BigDecimal, symbol: SymbolInfo) =
        error(takeProfit >= order.price, R.string.oe_error_tp_sell)

    /**
     * A position's stop loss or take profit against the price it would close at: a long's (a sell) below the bid for
     * its stop loss and above it for its take profit, a short's (a buy) the reverse against the ask.
     */
    fun validateStopLossSell(symbol: SymbolInfo, stopLoss: BigDecimal) = error(stopLoss.toDouble() >= symbol.quote.bid, R.string.oe_error_sl_buy)

    /**
     * A short's stop loss must be above the ask, so a value at or below it gives the error.
     */
    fun validateStopLossBuy(symbol: SymbolInfo, stopLoss: BigDecimal) = error(stopLoss.toDouble() <= symbol.quote.ask, R.string.oe_error_sl_sell)

    fun validateTakeProfitSell(symbol: SymbolInfo, takeProfit: BigDecimal) = error(takeProfit.toDouble() <= symbol.quote.bid, R.string.oe_error_tp_buy)

    fun validateTakeProfitBuy(symbol: SymbolInfo, takeProfit: BigDecimal) = error(takeProfit.toDouble() >= symbol.quote.ask, R.string.oe_error_tp_sell)

    /**
     * The string is resolved only for a wrong price.
     */
    private fun error(wrong: Boolean, text: Int) = if (wrong) StringResolver.getString(text) else null
}
