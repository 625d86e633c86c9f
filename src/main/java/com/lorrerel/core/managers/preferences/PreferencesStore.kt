/*
 * Reads and writes booleans and strings in a "preferences" file that is separate from the
 * app_settings file used by AppSettings.
 */
package com.lorrerel.core.managers.preferences

import android.content.Context
import android.content.SharedPreferences
import com.lorrerel.MainApp

/** The app's plain preferences, kept by PrefKey. */
object PreferencesStore {
    private val prefs: SharedPreferences
        get() = MainApp.context.getSharedPreferences("preferences", Context.MODE_PRIVATE)

    fun getBoolean(key: String, defaultValue: Boolean) = prefs.getBoolean(key, defaultValue)

    /**
     * apply writes to disk in the background, but a read right after it already sees the new value
     * from memory.
     */
    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    /**
     * Because a non-null default is passed, getString returns a non-null value here and the !!
     * does not throw.
     */
    fun getString(key: String, defaultValue: String): String = prefs.getString(key, defaultValue)!!

    fun putString(key: String, value: String) = prefs.edit().putString(key, value).apply()
}
