package com.lorrerel.view.main.changePassword

import android.content.Context
import com.lorrerel.brazil.R
import com.lorrerel.core.models.DialogManager
import com.lorrerel.core.models.tasks.ServerRequestTask
import com.lorrerel.profinanceapi.AppServices
import com.lorrerel.profinanceapi.pfix.connector.PFixConnector
import com.lorrerel.profinanceapi.pfix.fields.PFixField
import com.lorrerel.profinanceapi.pfix.messages.PFixMessage
import com.lorrerel.profinanceapi.pfix.messages.PFixMessageFactory
import com.lorrerel.view.mvp.BaseMvpPresenterImpl

/**
 * Changes the password or the trading password of the login at the server, which checks the old one. A new
 * password is used from the next sign-in, so the router goes back to sign-in; a new trading password just closes.
 */
class ChangePasswordPresenter(private val context: Context, private val router: ChangePasswordRouter) :
    BaseMvpPresenterImpl<ChangePasswordView>() {

    fun onChangeClick(type: PasswordChangeType, oldPassword: String, newPassword: String, confirmPassword: String) {
        when {
            oldPassword.isEmpty() || newPassword.isEmpty() -> showMessage(context.getString(R.string.change_password_fill_in))
            newPassword != confirmPassword -> showMessage(context.getString(R.string.passwords_do_not_match))
            else -> ServerRequestTask({ challenge ->
                PFixMessage(PFixMessageFactory.MSG_CHANGE_PASSWORD).apply {
                    setFieldValue(PFixField.FIELD_LOGIN, AppServices.ServerApi.settingManager.login)
                    setFieldValue(PFixField.FIELD_PASSWORD, PFixConnector.encrypt(oldPassword, challenge))
                    setFieldValue(PFixField.FIELD_NEW_PASSWORD, PFixConnector.encrypt(newPassword, challenge))
                    setFieldValue(PFixField.FIELD_PASSWORD_TYPE, type.ordinal)
                }
            }, {
                showMessage(context.getString(R.string.password_changed))
                view?.close()
                if (type == PasswordChangeType.CHANGE_PASSWORD) router.goToLoginFromChangePassword()
            }, ::showMessage).start()
        }
    }

    private fun showMessage(text: String) = DialogManager.instance.createBrokerMessage {
        setMessage { text.ifEmpty { context.getString(R.string.сonnection_issue) } }
    }
}
