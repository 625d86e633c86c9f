package com.lorrerel.utils.enummap

import android.text.InputFilter
import android.text.Spanned
import com.lorrerel.view.main.chart.proChart.indicators.NumberType

class InputFilterMinMax(private val min: Number, private val max: Number, private val numberType: NumberType) : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        var output: CharSequence? = null
        try {

            // Builds the text as it would be after the edit: dstart..dend is removed and source is
            // inserted at dstart. "12" with "5" typed at the end gives "125". Commas become dots
            // so either separator parses.
            val input = (dest.toString().let {
                it.substring(0, dstart) + it.substring(dend)
            }.let {
                it.substring(0, dstart) + source.toString() + it.substring(dstart)
            }).replace(",", ".")

            // Returning null keeps the edit and "" rejects it. Parse failures, including an empty
            // result, also reject.
            output = if (isInRange(min, max, input)) null else ""
        } catch (nfe: Exception) {
            output = ""
        }
        return output
    }

    private fun isInRange(a: Number, b: Number, c: String): Boolean {
        return when (numberType) {
            NumberType.INT -> {
                val int1 = a.toInt()
                val int2 = b.toInt()
                // A lone "-" is accepted only when min is negative, so a negative value can be
                // started.
                if (c == "-") {
                    if (int1 < 0) {
                        return true
                    }
                }
                val input = c.toInt()
                // A positive value under the minimum may still grow into range as digits are typed.
                input in int1..int2 || input in 0 until int1
            }

            NumberType.DOUBLE -> {
                val double1 = a.toDouble()
                val double2 = b.toDouble()
                if (c == "-") {
                    if (double1 < 0) {
                        return true
                    }
                }
                val input = c.toDouble()
                input in double1..double2 || input >= 0 && input < double1
            }
        }
    }
}
