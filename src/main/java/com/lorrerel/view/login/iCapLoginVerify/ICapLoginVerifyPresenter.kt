package com.lorrerel.view.login.iCapLoginVerify

import android.content.Context
import com.lorrerel.brazil.R
import com.lorrerel.core.app.events.DefaultApiSettings
import com.lorrerel.profinanceapi.AppServices
import com.lorrerel.profinanceapi.models.events.ConnectionState
import com.lorrerel.profinanceapi.models.events.SessionEvent
import com.lorrerel.view.login.LoginRouter
import com.lorrerel.view.mvp.BaseMvpPresenterImpl
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/** The ICAP verify screen: the one-time code the gateway sent signs the login in, and the main screen opens. */
class ICapLoginVerifyPresenter(private val context: Context, private val router: LoginRouter) :
    BaseMvpPresenterImpl<ICapLoginVerifyView>() {
    private var signedIn: Disposable? = null

    fun onViewReady() {
        view?.showTitle(context.getString(R.string.icap_title))
        view?.setVerifyButtonText(context.getString(R.string.icap_verify, AppServices.ServerApi.settingManager.login))
        signedIn = DefaultApiSettings.observe(SessionEvent::class.java)
            .filter { it.connectionState == ConnectionState.FINISH }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { router.openMain() }
    }

    fun onVerifyClick(code: String) =
        AppServices.ServerApi.connection().connect(AppServices.ServerApi.settingManager.login, code)

    fun backPress() = router.back(1)

    override fun detachView() {
        signedIn?.dispose()
        super.detachView()
    }
}
