/*
 * Binds a colour setting row: the value cell is painted with the current colour, and a press opens
 * a picker over the palette whose choice is stored and posted as a settings change.
 */
package com.lorrerel.view.viewTypeDelegateAdapters.dynViewType

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrerel.brazil.R
import com.lorrerel.core.models.DialogManager
import com.lorrerel.core.models.dynObject.DynamicObject
import com.lorrerel.utils.adapter.ViewTypeDelegateAdapter
import com.lorrerel.utils.styles.PaletteColor

/** A row that shows the colour and, pressed, the palette to pick another from. */
class SettingColorPickDelegateAdapter : ViewTypeDelegateAdapter {
    override fun onCreateViewHolder(parent: ViewGroup) = settingRow(parent, R.layout.element_setting_value)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: DynamicObject) {
        val setting = item as DynamicObject.ColorPickObject
        // The value text is empty because the colour is shown as the cell's background below.
        holder.showSetting(setting.id, setting.title, "")
        holder.itemView.findViewById<TextView>(R.id.txtValue).setBackgroundColor(setting.color())
        holder.itemView.setOnClickListener {
            val palette = PaletteColor.values()
            DialogManager.instance.createColorPicker {
                // Masking drops the alpha byte, so a colour int of 0xFF336699 becomes 0x336699 and
                // is shown as #336699; six hex digits are always written.
                setItems { palette.map { String.format("#%06X", it.color and 0xFFFFFF) } }
                // Compares whole colour ints, alpha included; a stored colour not in the palette
                // gives -1.
                setSelectedIndex { palette.indexOfFirst { it.color == setting.color() } }
                setOnItemSelected { position ->
                    setting.onColorChanged(palette[position].color)
                    settingChanged()
                }
            }
        }
    }
}
