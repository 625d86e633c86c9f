package com.lorrerel.core.models.data

/** A label and a styled value, with the ids of the views that show them. */
class SpannableKeyItem(val title: String, val value: CharSequence, val keyResId: Int, val valueResId: Int)
