/*
 * Builds the single alerts switch for the Trading Central section, through checkRow, with and
 * without its header.
 */
package com.lorrerel.view.main.chartsettings

import android.content.Context
import com.lorrerel.brazil.R
import com.lorrerel.core.app.settings.AppSettings
import com.lorrerel.core.models.dynObject.DynamicObject

/** The Trading Central section, for accounts that have it. */
class TradingCentralSettings(context: Context) {
    val settingsList: List<DynamicObject> by lazy {
        // Reads and writes the alerts flag in AppSettings.
        listOf(checkRow(context.getString(R.string.settings_label_trading_central_alerts), R.id.id_trading_central_settings_alerts, AppSettings::isTradingCentralAlertsEnabled))
    }

    val settingsListWithHeader: List<DynamicObject> by lazy {
        listOf(DynamicObject.HeaderSettingItem(context.getString(R.string.settings_caption_trading_central), R.id.id_trading_central_setting_header)) + settingsList
    }
}
