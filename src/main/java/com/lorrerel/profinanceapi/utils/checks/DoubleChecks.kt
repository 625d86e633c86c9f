package com.lorrerel.profinanceapi.utils.checks

import java.math.BigDecimal
import java.math.RoundingMode

/** Checks and conversions of numbers. */
object DoubleChecks {
    /** Neither NaN nor infinite. */
    @JvmStatic
    fun isValid(value: Double) = !value.isNaN() && !value.isInfinite()

    /** A volume in units as lots of lotSize. */
    @JvmStatic
    fun toLots(volume: BigDecimal, lotSize: BigDecimal): BigDecimal = volume.divide(lotSize, 8, RoundingMode.HALF_UP).stripTrailingZeros()

    /** The value as a BigDecimal, or null for NaN and infinity. */
    @JvmStatic
    fun toBigDecimal(value: Double): BigDecimal? = if (isValid(value)) BigDecimal.valueOf(value) else null

    /** A volume as shown (units, or lots when the coefficient is 1) as lots. */
    @JvmStatic
    fun normalizeVolume(volume: BigDecimal, lotSizeCoefficient: BigDecimal) = toLots(volume, lotSizeCoefficient)

    /** Both null, or equal in value whatever their scale. */
    @JvmStatic
    fun areEqual(a: BigDecimal?, b: BigDecimal?) = if (a == null || b == null) a === b else a.compareTo(b) == 0
}
