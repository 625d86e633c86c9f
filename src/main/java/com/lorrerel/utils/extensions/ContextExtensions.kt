/*
 * Resolves the attribute in the theme and returns the TypedValue's raw data. A TypedValue can be
 * passed in to reuse it.
 */
package com.lorrerel.utils.extensions

import android.content.Context
import android.util.TypedValue

/** The colour the context's theme gives the attribute. */
@JvmOverloads
fun Context.getColorFromAttr(attr: Int, typedValue: TypedValue = TypedValue(), resolveRefs: Boolean = true): Int {
    theme.resolveAttribute(attr, typedValue, resolveRefs)
    return typedValue.data
}
