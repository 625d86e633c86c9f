/*
 * Builds the settings rows for trade confirmations. Each row is a switch that reads and writes one
 * AppSettings flag through checkRow. The header list puts the section caption before the same
 * rows.
 */
package com.lorrerel.view.main.chartsettings

import android.content.Context
import com.lorrerel.brazil.R
import com.lorrerel.core.app.settings.AppSettings
import com.lorrerel.core.models.dynObject.DynamicObject

/** The confirmations section: a switch for each question the trading screens ask before they send. */
class ConfirmationSettings(context: Context) {
    /**
     * Built on first read and kept. Each switch shows its flag's current value and writes straight
     * back to it when toggled.
     */
    val settingsList: List<DynamicObject> by lazy {
        listOf(
            checkRow(context.getString(R.string.settings_label_confirm_place_order), R.id.id_confirmation_settings_place_order, AppSettings::isConfirmPlaceOrder),
            checkRow(context.getString(R.string.settings_label_confirm_modify_order), R.id.id_confirmation_settings_modify_order, AppSettings::isConfirmModifyOrder),
            checkRow(context.getString(R.string.settings_label_confirm_execute), R.id.id_confirmation_settings_execute, AppSettings::isConfirmExecute),
            checkRow(context.getString(R.string.settings_label_confirm_modify_position), R.id.id_confirmation_settings_modify_position, AppSettings::isConfirmationEnabled))
    }

    val settingsListWithHeader: List<DynamicObject> by lazy {
        listOf(DynamicObject.HeaderSettingItem(context.getString(R.string.settings_caption_confirmations), R.id.id_confirmation_setting_header)) + settingsList
    }
}
