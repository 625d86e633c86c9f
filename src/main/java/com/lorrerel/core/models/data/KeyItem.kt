/*
 * Lets each row kind decide how many rows it puts into a shared list.
 */
package com.lorrerel.core.models.data

/** What an info maker gives for one field: the rows it adds to a list. */
abstract class KeyItem {
    abstract fun addTo(items: MutableList<InfoItem>)
}
