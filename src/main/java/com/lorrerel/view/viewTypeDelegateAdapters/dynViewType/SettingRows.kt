/*
 * Helpers shared by the settings row adapters: they build a holder from a layout, fill the title
 * and value cells, and post the event that a setting changed.
 */
package com.lorrerel.view.viewTypeDelegateAdapters.dynViewType

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrerel.brazil.R
import com.lorrerel.core.app.events.DefaultApiSettings
import com.lorrerel.core.models.data.ChangeSettings

/** A holder of a row made from the layout. */
internal fun settingRow(parent: ViewGroup, layout: Int): RecyclerView.ViewHolder =
    object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}

/** Shows the setting's title and value in a row of element_setting_value; the row takes the setting's id. */
internal fun RecyclerView.ViewHolder.showSetting(id: Int, title: String, value: String) {
    itemView.id = id
    itemView.findViewById<TextView>(R.id.txtTitle).text = title
    itemView.findViewById<TextView>(R.id.txtValue).text = value
}

/** Tells the app a setting changed: the screens that show settings draw them again. */
internal fun settingChanged() = DefaultApiSettings.post(ChangeSettings())
