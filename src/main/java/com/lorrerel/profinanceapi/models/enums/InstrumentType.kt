/*
 * Turns the server's integer type code into an instrument kind through fromCode.
 */
package com.lorrerel.profinanceapi.models.enums

/** The kind of an instrument, by the type code the server sends. */
enum class InstrumentType(val code: Int) {
    UNKNOWN(0),
    FOREX(1),
    EQUITIES(2),
    FUTURES(3),
    OPTIONS(4),
    INDEX(5),
    BOND(6),
    FORWARD(7);

    companion object {
        /**
         * A linear scan of the constants; a code that none carries, such as 9, gives UNKNOWN
         * instead of throwing.
         */
        fun fromCode(code: Int): InstrumentType = values().firstOrNull { it.code == code } ?: UNKNOWN
    }
}
