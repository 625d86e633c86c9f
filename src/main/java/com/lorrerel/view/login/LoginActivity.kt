/*
 * Hosts the login screen as an MVP activity. It forwards lifecycle events, back presses and button
 * clicks to a scoped presenter, and exposes view methods the presenter calls to update the
 * language button. onCreate applies the orientation from settings, makes the system bars
 * translucent, records device info and inflates the layout before wiring the toolbar and
 * listeners. Back presses navigate through the presenter while more than one fragment is stacked.
 * Otherwise a second press within two seconds is needed to exit.
 */
package com.lorrerel.view.login

import android.os.Bundle
import android.os.Handler
import android.widget.Button
import android.widget.ImageButton
import android.widget.Toast
import android.widget.TextView
import android.view.View
import android.view.WindowManager
import androidx.appcompat.widget.Toolbar
import com.lorrerel.MainApp
import com.lorrerel.resources.ResourceIds
import com.lorrerel.brazil.R
import com.lorrerel.core.app.settings.AppSettings
import com.lorrerel.core.models.data.DeviceInfo
import com.lorrerel.utils.extensions.ActivityExtensionsKt
import com.lorrerel.view.mvp.BaseMvpActivity
import org.koin.android.scope.currentScope

class LoginActivity : BaseMvpActivity<LoginView, LoginPresenter>(), LoginView {

    /**
     * Set by the first back press at the bottom of the stack and cleared by a delayed task, so
     * only a second press inside that window exits.
     */
    private var mDoubleBackToExitPressedOnce = false

    /**
     * Resolved lazily from the activity's Koin scope.
     */
    private val loginPresenter: LoginPresenter by currentScope.inject()

    override fun getPresenter(): LoginPresenter = loginPresenter

    /**
     * Unlike changeLang, this also refreshes the drawable state so state-dependent drawables
     * redraw.
     */
    override fun setLanguageNameToButton(lang: String) {
        findViewById<Button>(ResourceIds.btnLang).apply {
            text = lang
            refreshDrawableState()
        }
    }

    override fun changeLang(lang: String) {
        findViewById<Button>(ResourceIds.btnLang).apply {
            text = lang
        }
    }

    override fun onBackPressed() {
        // With more than one back-stack entry, the presenter navigates between fragments instead
        // of closing the activity.
        if (supportFragmentManager.backStackEntryCount > 1) {
            presenter.navigateBack()
        } else {
            if (mDoubleBackToExitPressedOnce) {
                presenter.onExit()
                finish()
                // Returning here skips re-arming the flag and showing the toast again.
                return
            }
            this.mDoubleBackToExitPressedOnce = true
            Toast.makeText(this, getString(R.string.login_back_to_exit), Toast.LENGTH_SHORT).show()
            // After 2000 ms the flag resets, so a later press shows the toast again instead of
            // exiting.
            Handler().postDelayed({ mDoubleBackToExitPressedOnce = false }, DELAY_MILLISECOND_TO_DOUBLE_CLICK)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityExtensionsKt.setOrientation(this, AppSettings.getScreenOrientation())
        MainApp.setCurrentActivityTag(activityTag)

        window.setFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
        )
        window.setFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        )

        DeviceInfo.setup(getCurrentContext())
        setContentView(R.layout.activity_login)

        // Skipped when the activity is recreated from saved state, so one-time presenter setup is
        // not repeated, while initView below runs on every creation.
        if (savedInstanceState == null) {
            presenter.onCreate()
        }

        /* *** Custom toolbar *** */
        findViewById<View>(ResourceIds.include).let {
            setActionToolbar(it as Toolbar)
            val toolbar_text = it.findViewById<TextView>(ResourceIds.toolbar_text)
            setToolbarTitle(toolbar_text)
            setSupportActionBar(getActionToolbar())
        }
        presenter.initView()

        findViewById<Button>(ResourceIds.btnLang).setOnClickListener {
            // The decor view height is read when the button is clicked, after layout has happened,
            // rather than in onCreate.
            val parentHeight = window.decorView.height
            presenter.onLanguageClick(parentHeight)
        }

        findViewById<ImageButton>(ResourceIds.btnBack).setOnClickListener { presenter.navigateBack() }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        presenter.onPause()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    companion object {
        const val activityTag = "LoginActivity"
        private const val DELAY_MILLISECOND_TO_DOUBLE_CLICK: Long = 2000
    }

}
