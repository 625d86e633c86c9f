/*
 * Binds a text setting row: it shows the title and current value, and a press opens an input
 * dialog titled like the row and starting from the stored text; confirming stores the new text and
 * posts a settings change.
 */
package com.lorrerel.view.viewTypeDelegateAdapters.dynViewType

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorrerel.brazil.R
import com.lorrerel.core.models.DialogManager
import com.lorrerel.core.models.dynObject.DynamicObject
import com.lorrerel.utils.adapter.ViewTypeDelegateAdapter

/** A row that shows the value and, pressed, a field to type another. */
class SettingInputDelegateAdapter : ViewTypeDelegateAdapter {
    override fun onCreateViewHolder(parent: ViewGroup) = settingRow(parent, R.layout.element_setting_value)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: DynamicObject) {
        val setting = item as DynamicObject.TextSettingItem
        holder.showSetting(setting.id, setting.title, setting.value())
        // Each bind replaces the click listener, so a recycled row opens the dialog for the
        // setting it shows now.
        holder.itemView.setOnClickListener {
            DialogManager.instance.createInputTextDialog {
                setTitle { setting.title }
                setInitialText(setting.value)
                setOnConfirm { text ->
                    setting.onTextChanged(text)
                    settingChanged()
                }
            }
        }
    }
}
