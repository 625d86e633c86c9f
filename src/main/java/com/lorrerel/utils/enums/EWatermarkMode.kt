/*
 * Each mode holds a string resource id, and modeName looks up its text at the time of the call.
 */
package com.lorrerel.utils.enums

import com.lorrerel.brazil.R
import com.lorrerel.core.app.resources.StringResolver

/** What the chart writes under its bars. */
enum class EWatermarkMode(private val nameId: Int) {
    NONE(R.string.watermark_none),
    SYMBOL(R.string.watermark_symbol),
    SYMBOL_AND_DESCRIPTION(R.string.watermark_symbol_and_description);

    fun modeName() = StringResolver.getString(nameId)
}
