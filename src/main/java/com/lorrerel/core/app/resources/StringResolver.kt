/*
 * Reads strings through the application context, so they follow the language that
 * AppSettings.applyLanguage put into its resources.
 */
package com.lorrerel.core.app.resources

import androidx.annotation.StringRes
import com.lorrerel.MainApp

/** The app's strings in the chosen language, for code that has no context at hand. */
object StringResolver {
    @JvmStatic
    fun getString(@StringRes id: Int): String = MainApp.context.getString(id)
}
