/*
 * Blocks an edit that would leave more than precision digits after the locale's decimal separator.
 * Text with no separator passes unchanged.
 */
package com.lorrerel.utils.enummap

import android.text.InputFilter
import android.text.Spanned
import java.text.DecimalFormatSymbols

class InputFilterPrecision(private val precision: Int = 100) : InputFilter {

    /**
     * This is read once from the default locale when the filter is made.
     */
    private val mNumberSeparator = DecimalFormatSymbols.getInstance().decimalSeparator


    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        var output: CharSequence? = null
        val input = (dest.toString().let { // remove highlighted part
            it.substring(0, dstart) + it.substring(dend)
        }.let { // add chars
            it.substring(0, dstart) + source.toString() + it.substring(dstart)
        })

        try {
            // Only the part between the first and second separator is checked. With a "."
            // separator and precision 2, "1.234" gives "234", of length 3, so the edit is refused.
            val decimalPart = input.split(mNumberSeparator).getOrNull(1)
            decimalPart?.let {
                if (it.length > precision) output = ""
            }
        } catch (nfe: NumberFormatException) {
            output = ""
        }


        return output
    }
}
