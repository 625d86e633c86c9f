/*
 * Formats dates with DateFormat instances of the default locale, made fresh on each call.
 * DateStyle wraps the style constants and offers only SHORT.
 */
package com.lorrerel.utils.extensions

import java.text.DateFormat
import java.util.Date

/** The styles of java.text.DateFormat. */
enum class DateStyle(val style: Int) {
    SHORT(DateFormat.SHORT)
}

/** The date in the style of the current locale. */
fun Date.format(style: DateStyle): String = DateFormat.getDateInstance(style.style).format(this)

/** The date and time in the styles of the current locale. */
fun Date.formatDate(dateStyle: DateStyle, timeStyle: DateStyle): String =
    DateFormat.getDateTimeInstance(dateStyle.style, timeStyle.style).format(this)
