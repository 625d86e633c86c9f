package com.lorrerel.core.models.data

/** A key and value row, with the ids of the views it is shown in (0: none). */
class SingleKeyItem @JvmOverloads constructor(
    var key: String = "",
    var value: String = "",
    var keyResId: Int = 0,
    var valueResId: Int = 0
) : KeyItem(), InfoItem {
    override fun addTo(items: MutableList<InfoItem>) {
        items.add(this)
    }
}
