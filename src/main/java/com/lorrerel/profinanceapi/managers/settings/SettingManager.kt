/*
 * Keeps the session's sign-in and display settings in one private SharedPreferences file. Values
 * are read fresh on every access, and each setter commits with apply(), which writes to disk in
 * the background. Lists and the server go through the getListOfString and putListOfString
 * extensions or through Gson JSON.
 */
package com.lorrerel.profinanceapi.managers.settings

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lorrerel.MainApp
import com.lorrerel.brazil.R
import com.lorrerel.core.app.settings.AppSettings
import com.lorrerel.profinanceapi.models.records.ServerInfo
import com.lorrerel.utils.extensions.getListOfString
import com.lorrerel.utils.extensions.putListOfString
import java.util.TimeZone

/** The session's settings: login, password, the server's temp password and the current server. */
class SettingManager {
    /**
     * Looked up on every access from MainApp.context.
     */
    private val prefs: SharedPreferences
        get() = MainApp.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /**
     * "" when unset; the !! holds because getString returns the non-null default.
     */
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
            // A stored server wins. Otherwise the app's server_settings JSON array is parsed and
            // its first entry is used, so that array must not be empty. A new Gson is made on
            // every read.
            prefs.getString(KEY_SERVER, null)?.let { fromJson(it, ServerInfo::class.java) }
                ?: fromJson(MainApp.context.getString(R.string.server_settings), Array<ServerInfo>::class.java)[0]
        }
        set(value) = prefs.edit().putString(KEY_SERVER, Gson().toJson(value)).apply()

    /** The FavouriteKey texts of the user's favourite symbols. */
    var favorites: List<String>
        get() = prefs.getListOfString(KEY_FAVORITES, emptyList())
        set(value) = prefs.edit().apply { putListOfString(KEY_FAVORITES, value) }.apply()

    /** The names of favourite symbols an older version kept. */
    val legacyFavorites: List<String>
        get() = prefs.getListOfString(KEY_LEGACY_FAVORITES, emptyList())

    /** The user lists as JSON, "" when there are none. */
    var userListsJson: String
        get() = prefs.getString(KEY_USER_LISTS, "")!!
        set(value) = prefs.edit().putString(KEY_USER_LISTS, value).apply()

    /**
     * Stored and read through the same list extensions as favorites.
     */
    var timeAndSalesFavorites: List<String>
        get() = prefs.getListOfString(KEY_TIME_AND_SALES, emptyList())
        set(value) = prefs.edit().apply { putListOfString(KEY_TIME_AND_SALES, value) }.apply()

    /** The ids of the news items read, each with the item's time (ms). */
    var newsReadIds: Map<Long, Long>
        get() = prefs.getString(KEY_NEWS_READ_IDS, null)?.let { Gson().fromJson<Map<Long, Long>>(it, object : TypeToken<Map<Long, Long>>() {}.type) } ?: emptyMap()
        set(value) = prefs.edit().putString(KEY_NEWS_READ_IDS, Gson().toJson(value)).apply()

    /** The time zone that dates are shown in: the device's. */
    val timeZone: TimeZone
        get() = TimeZone.getDefault()

    /**
     * Delegates to AppSettings.
     */
    fun getLanguage(): String = AppSettings.getLanguage()

    /** A retry signs in with the password again. */
    fun prepareRetry() {
        tempPassword = ""
    }

    fun clearSession() {
        // Login, server and lists stay; only the secrets are cleared.
        password = ""
        tempPassword = ""
    }

    /**
     * Renaming a key strands whatever was stored under the old one.
     */
    private companion object {
        const val PREFS = "api_settings"
        const val KEY_LOGIN = "login"
        const val KEY_PASSWORD = "password"
        const val KEY_TEMP_PASSWORD = "temp_password"
        const val KEY_SERVER = "server"
        const val KEY_FAVORITES = "favorites"
        const val KEY_LEGACY_FAVORITES = "legacy_favorites"
        const val KEY_USER_LISTS = "user_lists"
        const val KEY_TIME_AND_SALES = "time_and_sales_favorites"
        const val KEY_NEWS_READ_IDS = "news_read_ids"
    }
}
