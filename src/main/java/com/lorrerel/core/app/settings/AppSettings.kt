package com.lorrerel.core.app.settings

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import com.lorrerel.MainApp
import com.lorrerel.brazil.R
import java.util.Locale

/** The app's settings, kept in SharedPreferences. */
object AppSettings {
    private const val PREFS = "app_settings"
    private const val KEY_LANDSCAPE = "screen_landscape"
    private const val KEY_SECURE_SCREEN = "secure_screen"
    private const val KEY_LANGUAGE = "language"

    private val prefs: SharedPreferences
        get() = MainApp.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** True for landscape. */
    fun getScreenOrientation(): Boolean = prefs.getBoolean(KEY_LANDSCAPE, false)

    fun isSecureScreenEnabled(): Boolean = prefs.getBoolean(KEY_SECURE_SCREEN, false)

    /** The chosen language, at first the device's when the app has strings for it, else the first the app has. */
    fun getLanguage(): String {
        val languages = MainApp.context.resources.getStringArray(R.array.languages)
        val device = Locale.getDefault().language
        return prefs.getString(KEY_LANGUAGE, null) ?: if (device in languages) device else languages[0]
    }

    fun setLanguage(language: String) {
        prefs.edit().putString(KEY_LANGUAGE, language).apply()
    }

    /** Puts the chosen language into the app's and the given context's resources. */
    fun applyLanguage(context: Context) {
        val locale = Locale(getLanguage())
        Locale.setDefault(locale)
        for (resources in setOf(context.applicationContext.resources, context.resources)) {
            val configuration = Configuration(resources.configuration)
            configuration.setLocale(locale)
            @Suppress("DEPRECATION")
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }
    }
}
