package com.lorrerel.view.login

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import com.lorrerel.brazil.R
import com.lorrerel.profinanceapi.AppServices
import com.lorrerel.view.login.branding.BrandingFragment
import com.lorrerel.view.login.forgot.ForgotFragment
import com.lorrerel.view.login.iCapLoginVerify.ICapLoginVerifyFragment
import com.lorrerel.view.login.recover.RecoverFragment
import com.lorrerel.view.login.signin.SignInFragment
import com.lorrerel.view.main.MainActivity
import com.lorrerel.view.main.changePassword.ChangePasswordFragment
import com.lorrerel.view.main.changePassword.ChangePasswordRouter
import com.lorrerel.view.main.changePassword.PasswordChangeType
import com.lorrerel.view.mvp.BaseMvpFragment
import com.lorrerel.view.mvp.BaseRouter

/** Opens the login activity's screens in its container, each above the last, and the main screen after sign-in. */
class LoginRouter : BaseRouter(), ChangePasswordRouter {
    fun openSignIn() = open(SignInFragment(), SIGN_IN)

    fun openForgot() = openInner(ForgotFragment(), "ForgotFragment")

    fun openRecover() = openInner(RecoverFragment(), "RecoverFragment")

    fun openICapScreen() = openInner(ICapLoginVerifyFragment(), "ICapLoginVerifyFragment")

    /** The server's branding page. */
    fun openScreen() = openInner(BrandingFragment(), "BrandingFragment")

    /** A forced change of password: the change-password screen over sign-in. */
    fun openChangePassword() = showDialog(ChangePasswordFragment.newInstance(PasswordChangeType.CHANGE_PASSWORD), "ChangePasswordFragment")

    /** The password was changed: the session that asked for it ends, and sign-in is in front again. */
    override fun goToLoginFromChangePassword() = AppServices.ServerApi.connection().stop()

    fun openMain() {
        activity.get()?.run {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
    }

    fun backToSignIn() {
        fragmentManager.get()?.popBackStack(SIGN_IN, 0)
    }

    /** Back from the screen in front, through its own backPress when it has one. */
    fun backFromScreen() {
        val fm = fragmentManager.get() ?: return
        if (fm.backStackEntryCount == 0) return
        val screen = fm.findFragmentByTag(fm.getBackStackEntryAt(fm.backStackEntryCount - 1).name)
        if (screen is BaseMvpFragment<*, *>) screen.backPress() else back(1)
    }

    /** A screen above sign-in: the toolbar shows back instead of the language; sign-in turns them round again. */
    private fun openInner(fragment: Fragment, tag: String) {
        open(fragment, tag)
        activity.get()?.run {
            findViewById<View>(R.id.btnBack).visibility = View.VISIBLE
            findViewById<View>(R.id.btnLang).visibility = View.GONE
        }
    }

    private fun open(fragment: Fragment, tag: String) = navigateTo(fragment, tag, R.id.login_container, true, null, false)

    private companion object {
        const val SIGN_IN = "SignInFragment"
    }
}
