/*
 * A row that is its own KeyItem: addTo puts this same object into the list, so later changes to
 * its key, value or color show wherever it was added.
 */
package com.lorrerel.core.models.data

/** A key and value row, with the ids of the views it is shown in (0: none). */
class SingleKeyItem @JvmOverloads constructor(
    var key: String = "",
    var value: String = "",
    var keyResId: Int = 0,
    var valueResId: Int = 0
) : KeyItem(), InfoItem {
    /** The colour of the value; 0 for the default. */
    var color = 0

    /** The key shown: the row's title. */
    fun setTitle(title: String) {
        key = title
    }

    /**
     * Sets both view ids together and leaves the key and value text unchanged.
     */
    fun setKeyAndValue(keyResId: Int, valueResId: Int) {
        this.keyResId = keyResId
        this.valueResId = valueResId
    }

    override fun addTo(items: MutableList<InfoItem>) {
        items.add(this)
    }
}
