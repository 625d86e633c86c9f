/*
 * Sets or clears the underline paint flag while keeping the other flags, and applyStyle also
 * removes the button's background. Java sees these functions as ButtonExtensions.
 */
@file:JvmName("ButtonExtensions")

package com.lorrerel.utils.extensions

import android.graphics.Paint
import android.widget.Button
import android.widget.TextView

/** Shows the button as a link: underlined text on no background. */
fun Button.applyStyle() {
    paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
    background = null
}

/** Underlines the text. */
fun TextView.underline() {
    paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
}

fun TextView.removeUnderline() {
    paintFlags = paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
}
