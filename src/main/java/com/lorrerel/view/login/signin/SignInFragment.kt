package com.lorrerel.view.login.signin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import androidx.biometric.BiometricPrompt
import com.lorrerel.brazil.R
import com.lorrerel.view.customViews.CustomLoginField
import com.lorrerel.view.login.LoginRouter
import com.lorrerel.view.mvp.BaseMvpFragment
import org.koin.android.scope.currentScope
import java.util.concurrent.Executor

/** The sign-in screen: login, password, remember-me, the server switcher and the links; SignInPresenter does the work. */
class SignInFragment : BaseMvpFragment<SignInView, SignInPresenter>(), SignInView {
    private val signInPresenter by lazy { getCurrentActivity().currentScope.get<SignInPresenter>() }

    override fun getPresenter() = signInPresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bind()
        signInPresenter.subscribeToEvents()
        signInPresenter.retrievePushNotificationToken()
    }

    /** Puts the form in (again after a change of language) and wires it to the presenter. */
    private fun bind() {
        (view as ViewGroup).run {
            removeAllViews()
            LayoutInflater.from(context).inflate(R.layout.fragment_sign_in, this)
        }
        field(R.id.edLogin).addTextWatcher(signInPresenter::listenConnection)
        click(R.id.btnLogin) { signIn() }
        findView(R.id.btnLogin)!!.setOnLongClickListener {
            signInPresenter.showServerInfo()
            true
        }
        click(R.id.btnBiometric) { authenticate({ signInPresenter.logInWithBiometric() }) }
        click(R.id.btnExplore) { signInPresenter.connectExploreMode() }
        click(R.id.btnForgot) { signInPresenter.pressForgot() }
        findView(R.id.btnForgot)!!.run { visibility = if (context.resources.getBoolean(R.bool.show_forgot_password)) View.VISIBLE else View.GONE }
        click(R.id.btnRegistration) { signInPresenter.pressRegistration() }
        click(R.id.btnLiveChat) { signInPresenter.pressLiveChat() }
        click(R.id.btnBranding) { signInPresenter.openBrandingLink() }
        click(R.id.txtServerName) { signInPresenter.pressConnections() }
        signInPresenter.initConnections()
        signInPresenter.pressLogIn()
        signInPresenter.initBrandingSetting()
        signInPresenter.setupSavedLoginPassword()
        signInPresenter.showBiometricOnLogin()
        // With no biometric button (turned off by a logout), Sign in takes the password typed.
        if (findView(R.id.btnBiometric)!!.visibility != View.VISIBLE) show(R.id.btnLogin, true)
    }

    private fun signIn() {
        val login = field(R.id.edLogin).getText()
        val password = field(R.id.edPassword).getText()
        if ((findView(R.id.cbSavePassword) as CheckBox).isChecked) {
            signInPresenter.setSaveLogin(login)
            signInPresenter.setSavePassword(password)
        } else
            signInPresenter.unSavePassword()
        signInPresenter.savePassword(password)
        signInPresenter.connect(login, password)
    }

    /** Asks for biometrics; onFailure runs when they do not authenticate. */
    private fun authenticate(onSuccess: () -> Unit, onFailure: () -> Unit = {}) {
        BiometricPrompt(getCurrentActivity(), Executor { it.run() }, object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) = onSuccess()
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) = onFailure()
        }).authenticate(BiometricPrompt.PromptInfo.Builder().setTitle(getCurrentContext().getString(R.string.sign_in_biometric))
            .setNegativeButtonText(getCurrentContext().getString(android.R.string.cancel)).build())
    }

    private fun field(id: Int) = findView(id) as CustomLoginField

    private fun click(id: Int, action: () -> Unit) = findView(id)!!.setOnClickListener { action() }

    private fun show(id: Int, visible: Boolean) {
        findView(id)!!.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onResume() {
        super.onResume()
        signInPresenter.setupToolbar()
        signInPresenter.onResume()
    }

    override fun onDestroyView() {
        field(R.id.edLogin).release()
        signInPresenter.onDestroy()
        super.onDestroyView()
    }

    override fun backPress() = signInPresenter.backPress()

    override fun showBiometricPrompt() = authenticate({
        signInPresenter.turnOnBiometricAuth()
        signInPresenter.goToMain()
    }, signInPresenter::goToMain)

    override fun showProgress() = show(R.id.progress, true)

    override fun hideProgress() = show(R.id.progress, false)

    override fun setChangeConnectionsVisible(visible: Boolean) = show(R.id.txtServerName, visible)

    override fun setServerName(name: String) {
        (findView(R.id.txtServerName) as TextView).text = name
    }

    override fun currentServerName() = (findView(R.id.txtServerName) as TextView).text.toString()

    override fun setBrandingVisible(visible: Boolean) = show(R.id.btnBranding, visible)

    override fun setRegistrationVisible(visible: Boolean) = show(R.id.btnRegistration, visible)

    override fun setLiveChatVisible(visible: Boolean) = show(R.id.btnLiveChat, visible)

    override fun showForgotPassword() = getCurrentActivity().currentScope.get<LoginRouter>().openForgot()

    override fun setLoginName(login: String) = field(R.id.edLogin).setText(login)

    override fun setSavedLogin(value: String, checked: Boolean) {
        field(R.id.edPassword).setText(value)
        (findView(R.id.cbSavePassword) as CheckBox).isChecked = checked
    }

    override fun clearPassword() = field(R.id.edPassword).setText("")

    override fun showBiometricBox() = show(R.id.btnBiometric, true)

    override fun setSavedPasswordVisible(visible: Boolean) = show(R.id.txtSavedPassword, visible)

    override fun setLoginButtonVisible(visible: Boolean) = show(R.id.btnLogin, visible)

    override fun onLanguageChanged() = bind()

    /** The form fades in on the screen's first showing. */
    override fun setSignInAnimation(firstRun: Boolean) {
        if (firstRun) view?.apply {
            alpha = 0f
            animate().alpha(1f)
        }
    }
}
