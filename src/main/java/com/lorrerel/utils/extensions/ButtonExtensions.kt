@file:JvmName("ButtonExtensions")

package com.lorrerel.utils.extensions

import android.graphics.Paint
import android.widget.Button

/** Shows the button as a link: underlined text on no background. */
fun Button.applyStyle() {
    paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
    background = null
}
