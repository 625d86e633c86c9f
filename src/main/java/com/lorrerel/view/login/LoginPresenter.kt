package com.lorrerel.view.login

import android.app.AlertDialog
import android.view.WindowManager
import com.lorrerel.brazil.R
import com.lorrerel.core.app.events.DefaultApiSettings
import com.lorrerel.core.app.settings.AppSettings
import com.lorrerel.core.models.data.ChangeLangEvent
import com.lorrerel.view.mvp.BaseMvpPresenterImpl
import java.lang.ref.WeakReference
import java.util.Locale

class LoginPresenter(private val router: LoginRouter) : BaseMvpPresenterImpl<LoginView>() {

    fun onCreate() {
    }

    /** Runs on every create, also when the activity is recreated, so the router always has the live activity. */
    fun initView() {
        val activity = view?.getCurrentActivity() ?: return
        router.init(WeakReference(activity), WeakReference(activity.supportFragmentManager))
        view?.setLanguageNameToButton(languageName(AppSettings.getLanguage()))
    }

    /** Opens the list of the languages the app has strings for, half as high as the window. */
    fun onLanguageClick(parentHeight: Int) {
        val activity = view?.getCurrentActivity() ?: return
        val languages = activity.resources.getStringArray(R.array.languages)
        val names = languages.map { languageName(it) }.toTypedArray()
        AlertDialog.Builder(activity)
            .setTitle(R.string.language)
            .setSingleChoiceItems(names, languages.indexOf(AppSettings.getLanguage())) { dialog, which ->
                dialog.dismiss()
                AppSettings.setLanguage(languages[which])
                AppSettings.applyLanguage(activity)
                view?.changeLang(names[which])
                DefaultApiSettings.post(ChangeLangEvent())
            }
            .show()
            .window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, parentHeight / 2)
    }

    private fun languageName(language: String): String =
        Locale(language).let { locale -> locale.getDisplayLanguage(locale).replaceFirstChar { it.titlecase(locale) } }

    fun navigateBack() {
        router.back(1)
    }

    fun onExit() {
    }

    fun onPause() {
    }

    fun onResume() {
    }

    fun onDestroy() {
    }
}
