package com.lorrerel.view.login.recover

import android.content.Context
import com.lorrerel.brazil.R
import com.lorrerel.core.models.DialogManager
import com.lorrerel.core.models.tasks.ServerRequestTask
import com.lorrerel.profinanceapi.AppServices
import com.lorrerel.profinanceapi.pfix.connector.PFixConnector
import com.lorrerel.profinanceapi.pfix.fields.PFixField
import com.lorrerel.profinanceapi.pfix.messages.PFixMessage
import com.lorrerel.profinanceapi.pfix.messages.PFixMessageFactory
import com.lorrerel.view.login.LoginRouter
import com.lorrerel.view.mvp.BaseMvpPresenterImpl

/** Sets a new password for the login with the key the server mailed, then goes back to sign-in. */
class RecoverPresenter(private val context: Context, private val router: LoginRouter) : BaseMvpPresenterImpl<RecoverView>() {
    fun onViewReady() {
        view?.showTitle(context.getString(R.string.recover_password))
    }

    fun onChangeClick(key: String, newPassword: String, confirmPassword: String) {
        when {
            key.isEmpty() || newPassword.isEmpty() -> showMessage(context.getString(R.string.recover_fill_in))
            newPassword != confirmPassword -> showMessage(context.getString(R.string.passwords_do_not_match))
            else -> ServerRequestTask({ challenge ->
                PFixMessage(PFixMessageFactory.MSG_RECOVER_PASSWORD).apply {
                    setFieldValue(PFixField.FIELD_LOGIN, AppServices.ServerApi.settingManager.login)
                    setFieldValue(PFixField.FIELD_RECOVERY_KEY, key)
                    setFieldValue(PFixField.FIELD_PASSWORD, PFixConnector.encrypt(newPassword, challenge))
                }
            }, {
                showMessage(context.getString(R.string.password_changed))
                router.backToSignIn()
            }, ::showMessage).start()
        }
    }

    fun backPress() = router.back(1)

    private fun showMessage(text: String) = DialogManager.instance.createBrokerMessage {
        setMessage { text.ifEmpty { context.getString(R.string.сonnection_issue) } }
    }
}
