/*
 * Builds the general settings rows: language, sound, quantity in lots and default quantity,
 * followed by the chart settings rows. Each row reads from AppSettings when shown and writes back
 * on change. checkRow here wraps a Boolean property as a switch row for the other sections.
 */
package com.lorrerel.view.main.chartsettings

import android.content.Context
import com.lorrerel.brazil.R
import com.lorrerel.core.app.settings.AppSettings
import com.lorrerel.core.models.dynObject.DynamicObject
import com.lorrerel.profinanceapi.models.messages.ESoundEvent
import kotlin.reflect.KMutableProperty0

/** The general section: language, sounds, the quantity orders start with, and the chart's rows. */
class DefaultSettings(context: Context) {
    /**
     * Language codes from resources. The list shows their names and keeps the codes as values.
     */
    private val languages = context.resources.getStringArray(R.array.languages).toList()

    val settingsList: List<DynamicObject> by lazy {
        // The chart settings rows are appended after these four.
        listOf(
            DynamicObject.ListObject(context.getString(R.string.language), { languages.map { AppSettings.getLanguageName(it) } }, { languages },
                { AppSettings.getLanguage() }, { null }, R.id.id_default_settings_language).apply {
                // The new language is stored first and then applied to the context.
                onItemSelected = {
                    AppSettings.setLanguage(it)
                    AppSettings.applyLanguage(context)
                }
            },
            // Sounds off mutes every sound event.
            DynamicObject.CheckObject(context.getString(R.string.settings_label_sounds), R.id.id_default_settings_sounds) { AppSettings.getMutedSoundEvents().isEmpty() }.apply {
                // Switching on clears the muted set, and switching off mutes every event, so
                // single-event choices are lost either way.
                onCheckedChanged = { AppSettings.setMutedSoundEvents(if (it) emptySet() else ESoundEvent.values().toSet()) }
            },
            DynamicObject.CheckObject(context.getString(R.string.settings_label_quantity_in_lots), R.id.id_default_settings_quantity_in_lots) { AppSettings.isQuantityInLots() }.apply {
                onCheckedChanged = AppSettings::setQuantityInLots
            },
            // Only a positive number replaces the quantity.
            DynamicObject.TextSettingItem(context.getString(R.string.settings_label_default_quantity), R.id.id_default_settings_quantity) { AppSettings.getDefaultQuantity().toPlainString() }.apply {
                // Text that is not a number, or is zero or negative, leaves the stored quantity as
                // it was. The field shows plain notation, without an exponent.
                onTextChanged = { text -> text.trim().toBigDecimalOrNull()?.takeIf { it.signum() > 0 }?.let(AppSettings::setDefaultQuantity) }
            }) + ChartSettings(context).chartSettingsList
    }

    val settingsListWithHeader: List<DynamicObject> by lazy {
        listOf(DynamicObject.HeaderSettingItem(context.getString(R.string.settings_caption_default), R.id.id_default_setting_header)) + settingsList
    }
}

/** A switch row over a flag kept in AppSettings. */
internal fun checkRow(title: String, id: Int, flag: KMutableProperty0<Boolean>) =
    DynamicObject.CheckObject(title, id) { flag.get() }.apply { onCheckedChanged = { flag.set(it) } }
