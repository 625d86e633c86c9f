/*
 * Binds a section header row, a plain TextView that takes the header's title.
 */
package com.lorrerel.view.viewTypeDelegateAdapters.dynViewType

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrerel.brazil.R
import com.lorrerel.core.models.dynObject.DynamicObject
import com.lorrerel.utils.adapter.ViewTypeDelegateAdapter

/** The title row of a section of settings. */
class SettingHeaderDelegateAdapter : ViewTypeDelegateAdapter {
    override fun onCreateViewHolder(parent: ViewGroup) = settingRow(parent, R.layout.element_setting_header)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: DynamicObject) {
        val header = item as DynamicObject.HeaderSettingItem
        // The view id is set on every bind, since a recycled row would otherwise keep the id of
        // whatever it showed before.
        holder.itemView.id = header.id
        (holder.itemView as TextView).text = header.title
    }
}
