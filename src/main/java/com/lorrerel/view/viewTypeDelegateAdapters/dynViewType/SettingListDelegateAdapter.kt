/*
 * Binds a list setting row: it shows the name of the selected entry, and a press opens a
 * single-choice picker over the entry names; the chosen position is stored through select and
 * posted as a settings change.
 */
package com.lorrerel.view.viewTypeDelegateAdapters.dynViewType

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorrerel.brazil.R
import com.lorrerel.core.models.DialogManager
import com.lorrerel.core.models.dynObject.DynamicObject
import com.lorrerel.utils.adapter.ViewTypeDelegateAdapter

/** A row that shows the name of the item chosen and, pressed, the names to pick another from. */
class SettingListDelegateAdapter : ViewTypeDelegateAdapter {
    override fun onCreateViewHolder(parent: ViewGroup) = settingRow(parent, R.layout.element_setting_value)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: DynamicObject) {
        val setting = item as DynamicObject.ListObject<*>
        holder.showSetting(setting.id, setting.title, setting.selectedName())
        holder.itemView.setOnClickListener {
            DialogManager.instance.createColorPicker {
                setItems(setting.names)
                // The selected index comes from items() while the labels come from names, so both
                // must hold the same entries in the same order; a selection not among the items
                // gives -1.
                setSelectedIndex { setting.items().indexOf(setting.selected()) }
                setOnItemSelected { position ->
                    setting.select(position)
                    settingChanged()
                }
            }
        }
    }
}
