package com.lorrerel.profinanceapi.managers.settings

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.lorrerel.MainApp
import com.lorrerel.brazil.R
import com.lorrerel.core.app.settings.AppSettings
import com.lorrerel.profinanceapi.models.records.ServerInfo

/** The session's settings: login, password, the server's temp password and the current server. */
class SettingManager {
    private val prefs: SharedPreferences
        get() = MainApp.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    var login: String
        get() = prefs.getString(KEY_LOGIN, "")!!
        set(value) = prefs.edit().putString(KEY_LOGIN, value).apply()

    var password: String
        get() = prefs.getString(KEY_PASSWORD, "")!!
        set(value) = prefs.edit().putString(KEY_PASSWORD, value).apply()

    /** The password the server issued for reconnecting without the user's password. */
    var tempPassword: String
        get() = prefs.getString(KEY_TEMP_PASSWORD, "")!!
        set(value) = prefs.edit().putString(KEY_TEMP_PASSWORD, value).apply()

    /** The chosen server, at first the first of the app's server list. */
    var currentServerInfo: ServerInfo
        get() = Gson().run {
            prefs.getString(KEY_SERVER, null)?.let { fromJson(it, ServerInfo::class.java) }
                ?: fromJson(MainApp.context.getString(R.string.server_settings), Array<ServerInfo>::class.java)[0]
        }
        set(value) = prefs.edit().putString(KEY_SERVER, Gson().toJson(value)).apply()

    fun getLanguage(): String = AppSettings.getLanguage()

    /** A retry signs in with the password again. */
    fun prepareRetry() {
        tempPassword = ""
    }

    fun clearSession() {
        password = ""
        tempPassword = ""
    }

    private companion object {
        const val PREFS = "api_settings"
        const val KEY_LOGIN = "login"
        const val KEY_PASSWORD = "password"
        const val KEY_TEMP_PASSWORD = "temp_password"
        const val KEY_SERVER = "server"
    }
}
