package com.lorrerel.view.login.forgot

import android.content.Context
import com.lorrerel.brazil.R
import com.lorrerel.core.app.settings.AppSettings
import com.lorrerel.core.models.DialogManager
import com.lorrerel.core.models.tasks.ServerRequestTask
import com.lorrerel.profinanceapi.pfix.fields.PFixField
import com.lorrerel.profinanceapi.pfix.messages.PFixMessage
import com.lorrerel.profinanceapi.pfix.messages.PFixMessageFactory
import com.lorrerel.view.login.LoginRouter
import com.lorrerel.view.mvp.BaseMvpPresenterImpl

/** Asks the server to mail a recovery key for the login and e-mail, or goes on to Recover with a key in hand. */
class ForgotPresenter(private val context: Context, private val router: LoginRouter) : BaseMvpPresenterImpl<ForgotView>() {
    fun onViewReady() {
        view?.showTitle(context.getString(R.string.forgot_password))
    }

    fun onRecoverClick(login: String, email: String) {
        AppSettings.setLogin(login)
        ServerRequestTask({
            PFixMessage(PFixMessageFactory.MSG_FORGOT_PASSWORD).apply {
                setFieldValue(PFixField.FIELD_LOGIN, login)
                setFieldValue(PFixField.FIELD_EMAIL, email)
            }
        }, { showMessage(context.getString(R.string.recovery_key_sent)) }, ::showMessage).start()
    }

    /** The key will be used for this login. */
    fun onAlreadyHaveClick(login: String) {
        AppSettings.setLogin(login)
        router.openRecover()
    }

    fun backPress() = router.back(1)

    private fun showMessage(text: String) = DialogManager.instance.createBrokerMessage {
        setMessage { text.ifEmpty { context.getString(R.string.сonnection_issue) } }
    }
}
