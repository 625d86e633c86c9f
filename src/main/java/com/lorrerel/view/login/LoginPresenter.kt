package com.lorrerel.view.login

import android.app.AlertDialog
import android.view.WindowManager
import com.lorrerel.brazil.R
import com.lorrerel.core.app.events.DefaultApiSettings
import com.lorrerel.core.app.settings.AppSettings
import com.lorrerel.profinanceapi.AppServices
import com.lorrerel.core.models.DialogManager
import com.lorrerel.core.models.data.ChangeLangEvent
import com.lorrerel.profinanceapi.models.enums.EConnectionsError
import com.lorrerel.profinanceapi.models.events.SessionEvent
import com.lorrerel.utils.LocalizedErrorKt
import com.lorrerel.view.mvp.BaseMvpPresenterImpl
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference

class LoginPresenter(private val router: LoginRouter) : BaseMvpPresenterImpl<LoginView>() {

    private var errors: Disposable? = null

    /** On a fresh start the sign-in screen becomes the first back-stack entry. */
    fun onCreate() {
        initRouter()
        router.openSignIn()
    }

    /** Runs on every create, also when the activity is recreated, so the router always has the live activity. */
    fun initView() {
        initRouter()
        view?.setLanguageNameToButton(AppSettings.getLanguageName(AppSettings.getLanguage()))
    }

    private fun initRouter() {
        val activity = view?.getCurrentActivity() ?: return
        router.init(WeakReference(activity), WeakReference(activity.supportFragmentManager))
    }

    /** Opens the list of the languages the app has strings for, half as high as the window. */
    fun onLanguageClick(parentHeight: Int) {
        val activity = view?.getCurrentActivity() ?: return
        val languages = activity.resources.getStringArray(R.array.languages)
        val names = languages.map { AppSettings.getLanguageName(it) }.toTypedArray()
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

    fun navigateBack() {
        router.backFromScreen()
    }

    /** Leaving the app from the login screens ends any connection that is under way. */
    fun onExit() {
        AppServices.ServerApi.connection().stop()
    }

    fun onPause() {
        errors?.dispose()
    }

    /** While the login screens are in front, a failed sign-in or a lost connection shows its error in the user's language. */
    fun onResume() {
        errors = DefaultApiSettings.observe(SessionEvent::class.java)
            .filter { it.data is EConnectionsError }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { event ->
                val context = view?.getCurrentContext() ?: return@subscribe
                val message = LocalizedErrorKt.toLocalizedError(event.data as EConnectionsError, context)
                DialogManager.instance.createBrokerMessage { setMessage { message } }
            }
    }

    fun onDestroy() {
    }
}
