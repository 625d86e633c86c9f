/*
 * Rounds and formats prices and quantities, passing doubles through BigDecimal.valueOf, which uses
 * the double's shortest decimal string, so 0.1 rounds as written rather than by its binary value.
 * Pip rounding divides to a whole count of pips and multiplies back: 1.23456 with pip 0.0005 is
 * 2469.12 pips, rounded half up to 2469, giving 1.2345 at the pip's 4 decimals. getPrecision
 * clamps at 0, so a point size of 100 gives 0, not -2. Text goes through the default locale's
 * NumberFormat with explicit fraction digit limits.
 */
package com.lorrerel.profinanceapi.utils

import com.lorrerel.profinanceapi.asset.SymbolInfo
import com.lorrerel.profinanceapi.utils.checks.DoubleChecks
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.NumberFormat
import java.util.Locale

/** Rounding of prices and volumes. */
object FormatUtil {
    /** Rounds to the given number of decimals. */
    @JvmStatic
    fun round(value: Double, precision: Int): Double = BigDecimal.valueOf(value).setScale(precision, RoundingMode.HALF_UP).toDouble()

    /** Rounds to the nearest multiple of the pip size. */
    @JvmStatic
    fun round(value: Double, pipSize: Double): Double =
        BigDecimal.valueOf(value).divide(BigDecimal.valueOf(pipSize), 0, RoundingMode.HALF_UP)
            .multiply(BigDecimal.valueOf(pipSize)).setScale(getPrecision(pipSize), RoundingMode.HALF_UP).toDouble()

    /** The number of decimals of a point size: 0.01 gives 2. */
    @JvmStatic
    fun getPrecision(pointSize: Double): Int = maxOf(BigDecimal.valueOf(pointSize).stripTrailingZeros().scale(), 0)

    /** No value given: NaN or infinite. */
    @JvmStatic
    fun isEmptyValue(value: Double): Boolean = !DoubleChecks.isValid(value)

    /** Rounds down to a multiple of the step. */
    @JvmStatic
    fun roundingToTickSize(value: BigDecimal, step: BigDecimal): BigDecimal =
        if (step.signum() == 0) value else value.divide(step, 0, RoundingMode.DOWN).multiply(step)

    /** The amount rounded to the step, with the given number of decimals. */
    @JvmStatic
    fun formatAmount(value: Double, step: Double, precision: Int): String = formatAmount(round(value, step), precision, false)

    /** The amount with the given number of decimals, its thousands grouped when asked. */
    @JvmStatic
    fun formatAmount(value: Double, precision: Int, grouping: Boolean): String = NumberFormat.getNumberInstance(Locale.getDefault()).apply {
        // Equal minimum and maximum pad and cut to exactly that many decimals, with NumberFormat's
        // default half-even rounding: 1234.5 at precision 2 with grouping gives 1,234.50 in an
        // English locale.
        minimumFractionDigits = precision
        maximumFractionDigits = precision
        isGroupingUsed = grouping
    }.format(value)

    /**
     * Cuts toward zero to whole steps: 1.237 with step 0.005 is 247.4 steps, kept as 247, giving
     * 1.235, and -1.237 gives -1.235; a step of 0 returns the value unchanged.
     */
    @JvmStatic
    fun roundingToTickSize(value: Double, step: Double): Double = roundingToTickSize(BigDecimal.valueOf(value), BigDecimal.valueOf(step)).toDouble()

    /** A number with at least min and at most max decimals. */
    @JvmStatic
    fun formatDecimal(value: BigDecimal, minDigits: Int, maxDigits: Int, grouping: Boolean): String =
        NumberFormat.getNumberInstance(Locale.getDefault()).apply {
            // Formats the BigDecimal itself, so its digits are not first squeezed into a double;
            // formatQuantityByInstrument passes a minimum of 0, so 2.50 with two allowed decimals
            // shows as 2.5.
            minimumFractionDigits = minDigits
            maximumFractionDigits = maxDigits
            isGroupingUsed = grouping
        }.format(value)

    /** A quantity in the instrument's units, with the decimals of its lot step. */
    @JvmStatic
    fun formatQuantityByInstrument(value: BigDecimal, symbol: SymbolInfo): String = formatDecimal(value, 0, symbol.sizePrecision, false)
}
