/*
 * A single process-wide slot that starts as null; each write overwrites the one before.
 */
package com.lorrerel.core.models.data

/** What the router hands to the screen it opens next (a symbol for the info, depth and chart screens). */
object ValueHolder {
    var value: Any? = null
}
