/*
 * Helpers for replacing a list's content in place, finding an index, joining messages and
 * prepending.
 */
package com.lorrerel.utils.extensions

/** Lists that others hold refilled in place, and looked up. */
object ListUtils {
    @JvmStatic
    fun <T> updateList(list: MutableList<T>, items: List<T>) {
        // Emptied and refilled rather than replaced, so every holder of the list sees the new
        // items.
        list.clear()
        list.addAll(items)
    }

    /** The item's index, null when the list does not hold it. */
    fun <T> indexOf(list: List<T>, item: T?): Int? = list.indexOf(item).takeIf { it >= 0 }

    /** The messages one a line; empty when there are none. */
    @JvmStatic
    fun joinToMessage(messages: List<String>) = messages.joinToString("\n")
}

/** Puts the item first. */
fun <T> MutableList<T>.addToStart(item: T) = add(0, item)
