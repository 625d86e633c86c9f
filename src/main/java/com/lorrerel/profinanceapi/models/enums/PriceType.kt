/*
 * Decodes the server's price-limit code through fromCode.
 */
package com.lorrerel.profinanceapi.models.enums

/** How an instrument's price limits are given, by the code the server sends. */
enum class PriceType(val code: Int) {
    DISABLE(0),
    ABSOLUTE(1),
    PERCENT(2);

    companion object {
        /**
         * Any code other than 0, 1 or 2, for example 7, falls back to DISABLE rather than
         * throwing.
         */
        fun fromCode(code: Int): PriceType = values().firstOrNull { it.code == code } ?: DISABLE
    }
}
