/*
 * Maps trading-mode codes to product types in two ways that differ only on codes outside 0..2.
 */
package com.lorrerel.profinanceapi.models.enums

/** The product type an order is placed for: the trading mode of the risk plan (0, 1 intraday, 2 delivery). */
enum class EProductType {
    GENERAL,
    INTRADAY,
    DELIVERY;

    companion object {
        /** The product type of the trading mode the server sends. */
        @JvmStatic
        fun fromValue(value: Int) = values().getOrElse(value) { GENERAL }

        /** The product type of an ordinal; null when there is none. */
        @JvmStatic
        fun fromInt(ordinal: Int) = values().getOrNull(ordinal)
    }
}
