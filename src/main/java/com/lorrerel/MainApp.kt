/*
 * Starts the app. It stores the application context where the rest of the code reads it, applies
 * the theme and the chosen language, and sets the login screen's biometric flag. It then hooks the
 * session monitor and the dialog manager into activity lifecycles and sets up sound. Koin starts
 * last, since its definitions read that context.
 */
package com.lorrerel

import android.app.Application
import android.content.Context
import com.lorrerel.brazil.R
import com.lorrerel.core.app.settings.AppSettings
import com.lorrerel.core.managers.preferences.PreferencesStore
import com.lorrerel.core.models.DialogManager
import com.lorrerel.core.sound.SoundManager
import com.lorrerel.profinanceapi.AppServices
import com.lorrerel.profinanceapi.SessionMonitor
import com.lorrerel.utils.styles.PrefKey
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

class MainApp : Application() {

    override fun onCreate() {
        super.onCreate()
        // Set first, because AppSettings.applyLanguage below and everything else that reads
        // MainApp.context need it already.
        context = this
        // The theme's colours (of numbers by sign, of symbol names) are read through this context too.
        setTheme(R.style.AppTheme)
        AppSettings.applyLanguage(this)
        // A logout hides the login screen's biometric button (MainRouter.goToLogin) until the app starts again.
        PreferencesStore.putBoolean(PrefKey.SHOW_BIOMETRIC_AUTH_ON_LOGIN.key, true)
        registerActivityLifecycleCallbacks(SessionMonitor)
        registerActivityLifecycleCallbacks(DialogManager.instance)
        SoundManager.instance.initDefaultPlayer(this)
        AppServices.ServerApi.soundManager = SoundManager.instance
        startKoin { modules(appModule) }
    }

    override fun onTerminate() {
        stopKoin()
        super.onTerminate()
    }

    companion object {
        /**
         * Reading this before onCreate throws UninitializedPropertyAccessException. Only this
         * class can assign it.
         */
        lateinit var context: Context
            private set

        /** The tag of the activity in front. */
        private var currentActivityTag = ""

        @JvmStatic
        fun setCurrentActivityTag(tag: String) {
            currentActivityTag = tag
        }
    }
}
