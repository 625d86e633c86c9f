/*
 * Rejects an edit to a text field when the text it would produce does not parse as the chosen
 * number type, or falls outside min..max. filter rebuilds that text, turns commas into dots and
 * passes it to isInRange. A null result keeps the edit, and an empty string drops it.
 */
package com.lorrerel.utils.enummap

import android.text.InputFilter
import android.text.Spanned
import com.lorrerel.view.main.chart.proChart.indicators.NumberType

class InputFilterMinMax(private val min: Number, private val max: Number, private val numberType: NumberType) : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        var output: CharSequence? = null
        try {

            val input = (dest.toString().let {
                it.substring(0, dstart) + it.substring(dend)
            }.let {
                it.substring(0, dstart) + source.toString() + it.substring(dstart)
            }).replace(",", ".")

            // Any parse failure thrown from isInRange lands in the catch below and drops the edit.
            output = if (isInRange(min, max, input)) null else ""
        } catch (nfe: Exception) {
            output = ""
        }
        return output
    }

    private fun isInRange(minValue: Number, maxValue: Number, text: String): Boolean {
        return when (numberType) {
            NumberType.INT -> {
                val minInt = minValue.toInt()
                val maxInt = maxValue.toInt()
                // A lone "-" is let through only when negative values are allowed, so a negative
                // number can be started.
                if (text == "-") {
                    if (minInt < 0) {
                        return true
                    }
                }
                // Text such as "1.5" or "" throws here, which the caller turns into a rejection.
                val input = text.toInt()
                // A positive value under the minimum may still grow into range as digits are typed.
                input in minInt..maxInt || input in 0 until minInt
            }

            NumberType.DOUBLE -> {
                val minDouble = minValue.toDouble()
                val maxDouble = maxValue.toDouble()
                if (text == "-") {
                    if (minDouble < 0) {
                        return true
                    }
                }
                val input = text.toDouble()
                // With min 10 and max 50, typing "3" gives 3, which is under min but not negative,
                // so it is kept; "60" is refused.
                input in minDouble..maxDouble || input >= 0 && input < minDouble
            }
        }
    }
}
