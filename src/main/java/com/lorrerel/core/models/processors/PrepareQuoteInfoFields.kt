/*
 * Walks QuoteField in declaration order, formats each field from the symbol's current quote and
 * keeps only those that have a value. The list therefore follows the enum's order, and its length
 * varies with the quote. Prices use the symbol's own formatting, and any number DoubleChecks
 * rejects gives no row.
 */
package com.lorrerel.core.models.processors

import android.content.Context
import com.lorrerel.core.models.data.SingleKeyItem
import com.lorrerel.profinanceapi.asset.SymbolInfo
import com.lorrerel.profinanceapi.utils.FormatUtil
import com.lorrerel.profinanceapi.utils.checks.DoubleChecks

/** The quote rows of the symbol info screen: a label and a formatted value for each QuoteField the symbol's quote has. */
class PrepareQuoteInfoFields(private val context: Context) {

    fun getQuoteFields(symbol: SymbolInfo): List<SingleKeyItem> = QuoteField.values().mapNotNull { field ->
        value(field, symbol)?.let { SingleKeyItem(context.getString(field.strResId), it, field.keyResId, field.valueResId) }
    }

    /** The field's text, or null while the quote has no value for it. */
    private fun value(field: QuoteField, symbol: SymbolInfo): String? {
        val quote = symbol.quote
        return when (field) {
            QuoteField.BID -> price(symbol, quote.bid)
            QuoteField.ASK -> price(symbol, quote.ask)
            QuoteField.LAST -> price(symbol, quote.last)
            // formatPrice gets true as its third argument here, where the plain prices below pass
            // false.
            QuoteField.CHANGE -> if (DoubleChecks.isValid(quote.change)) symbol.formatPrice(quote.change, false, true) else null
            QuoteField.OPEN -> price(symbol, quote.open)
            QuoteField.HIGH -> price(symbol, quote.high)
            QuoteField.LOW -> price(symbol, quote.low)
            QuoteField.PREV_CLOSE -> price(symbol, quote.prevClose)
            QuoteField.VOLUME -> if (DoubleChecks.isValid(quote.totalVolume)) FormatUtil.formatAmount(quote.totalVolume, symbol.sizePrecision, true) else null
            // Shows the quote's ready-made text, but only while the numeric changePercent is
            // valid.
            QuoteField.CHANGE_PERCENT -> quote.changePercentText.takeIf { DoubleChecks.isValid(quote.changePercent) }
            else -> null
        }
    }

    private fun price(symbol: SymbolInfo, price: Double) =
        if (DoubleChecks.isValid(price)) symbol.formatPrice(price, false, false) else null
}
