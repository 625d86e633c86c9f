package com.lorrerel.utils.extensions

/** Lists that others hold refilled in place. */
object ListUtils {
    fun <T> updateList(list: MutableList<T>, items: List<T>) {
        list.clear()
        list.addAll(items)
    }
}
