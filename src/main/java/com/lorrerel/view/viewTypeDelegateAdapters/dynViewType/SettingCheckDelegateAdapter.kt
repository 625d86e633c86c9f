/*
 * Binds a settings switch row to its check setting: the switch shows the stored value, and each
 * flip writes the new state back and posts a settings change.
 */
package com.lorrerel.view.viewTypeDelegateAdapters.dynViewType

import android.view.ViewGroup
import android.widget.Switch
import androidx.recyclerview.widget.RecyclerView
import com.lorrerel.brazil.R
import com.lorrerel.core.models.dynObject.DynamicObject
import com.lorrerel.utils.adapter.ViewTypeDelegateAdapter

/** A switch row: it shows the setting's state and hands on each flip. */
class SettingCheckDelegateAdapter : ViewTypeDelegateAdapter {
    override fun onCreateViewHolder(parent: ViewGroup) = settingRow(parent, R.layout.element_setting_check)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: DynamicObject) {
        val setting = item as DynamicObject.CheckObject
        (holder.itemView as Switch).run {
            id = setting.id
            text = setting.title
            // Clearing the old listener first keeps the isChecked assignment below from firing a
            // recycled row's listener, which would write to the setting that row showed before and
            // post an extra change.
            setOnCheckedChangeListener(null)
            isChecked = setting.value()
            setOnCheckedChangeListener { _, checked ->
                setting.onCheckedChanged(checked)
                settingChanged()
            }
        }
    }
}
