/*
 * Maps the server's integer codes for side, order type and time in force to localized strings, and
 * picks the quantity unit label.
 */
package com.lorrerel.utils

import com.lorrerel.brazil.R
import com.lorrerel.core.app.resources.StringResolver
import com.lorrerel.core.app.settings.AppSettings
import com.lorrerel.profinanceapi.models.enums.EProductType
import com.lorrerel.profinanceapi.models.enums.InstrumentType

/** The words of an order's confirmation: side, order type, TIF, product type and quantity unit. */
object PriceFormatter {
    /**
     * Operation 1 is sell, and every other value reads as buy.
     */
    fun formatOperation(operation: Int) = StringResolver.getString(if (operation == 1) R.string.oe_sell else R.string.oe_buy)

    /**
     * Codes 1, 3, 4 and 5 have their own names. Any other code, such as 2, reads as stop.
     */
    fun formatOrderType(orderType: Int, short: Boolean) = StringResolver.getString(
        when (orderType) {
            1 -> R.string.or_type_market
            3 -> R.string.or_type_limit
            4 -> R.string.or_type_stoplimit
            5 -> R.string.or_type_trailingstop
            else -> R.string.or_type_stop
        }
    )

    /**
     * Codes 2 to 5 name GTC, IOC, GTD and FOK. Any other code, such as 0 or 1, reads as day.
     */
    fun formatTif(tif: Int) = StringResolver.getString(
        when (tif) {
            2 -> R.string.tif_gtc
            3 -> R.string.tif_ioc
            4 -> R.string.tif_gtd
            5 -> R.string.tif_fok
            else -> R.string.tif_day
        }
    )

    /**
     * Gives the enum constant's name as it is, not a localized string.
     */
    fun formatProductType(productType: EProductType, instrumentType: InstrumentType?) = productType.name

    /** Quantities are in lots when the settings say so, else in the instrument's units. */
    fun formatQuantityUnit(instrumentType: InstrumentType?) =
        StringResolver.getString(if (AppSettings.isQuantityInLots() || instrumentType == InstrumentType.FUTURES) R.string.oe_lots else R.string.oe_shares)
}
