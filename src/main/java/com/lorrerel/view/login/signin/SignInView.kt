package com.lorrerel.view.login.signin

import com.lorrerel.view.mvp.BaseMvpView

/** The sign-in screen as SignInPresenter drives it. */
interface SignInView : BaseMvpView {
    fun showBiometricPrompt()
    fun showProgress()
    fun hideProgress()
    fun setChangeConnectionsVisible(visible: Boolean)
    fun setServerName(name: String)
    fun currentServerName(): String?
    fun setBrandingVisible(visible: Boolean)
    fun setRegistrationVisible(visible: Boolean)
    fun setLiveChatVisible(visible: Boolean)
    fun showForgotPassword()
    fun setLoginName(login: String)
    fun setSavedLogin(value: String, checked: Boolean)
    fun clearPassword()
    fun showBiometricBox()
    fun setSavedPasswordVisible(visible: Boolean)
    fun setLoginButtonVisible(visible: Boolean)
    fun onLanguageChanged()
    fun setSignInAnimation(firstRun: Boolean)
}
