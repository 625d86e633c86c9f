/*
 * Shows the settings list of the presenter taken from the activity's scope, and passes lifecycle,
 * back and biometric events to that presenter. The presenter changes settingsList and calls
 * refreshSettings to redraw it. showBiometricAuth opens the system prompt, whose outcome goes back
 * as onBiometricSuccess or onBiometricCancel.
 */
package com.lorrerel.view.main.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.biometric.BiometricPrompt
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrerel.brazil.R
import com.lorrerel.utils.styles.SettingsGroup
import com.lorrerel.view.mvp.BaseMvpFragment
import org.koin.android.scope.currentScope
import java.util.concurrent.Executor

/** The settings: on a phone every section with its header, on a tablet the rows of the section pressed beside. */
class SettingsFragment : BaseMvpFragment<SettingsView, SettingsPresenter>(), SettingsView {
    private val settingsPresenter by lazy { getCurrentActivity().currentScope.get<SettingsPresenter>() }

    override fun getPresenter() = settingsPresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_settings, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (findView(R.id.settingsList) as RecyclerView).run {
            layoutManager = LinearLayoutManager(context)
            // The adapter is built once with the presenter's settingsList, and refreshSettings
            // redraws it without making a new adapter.
            adapter = SettingsRvAdapter(settingsPresenter.settingsList)
        }
    }

    override fun onResume() {
        super.onResume()
        settingsPresenter.onResume()
    }

    override fun onPause() {
        // The presenter stops before the fragment's own pause, which mirrors onResume, where it
        // starts after.
        settingsPresenter.onPause()
        super.onPause()
    }

    override fun refreshSettings() {
        (findView(R.id.settingsList) as RecyclerView?)?.adapter?.notifyDataSetChanged()
    }

    override fun showBiometricAuth() {
        // This executor runs each callback at once, on the thread that hands it over.
        BiometricPrompt(getCurrentActivity(), Executor { it.run() }, object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) = settingsPresenter.onBiometricSuccess()
            // Every error, the cancel button included, is reported as a cancel.
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) = settingsPresenter.onBiometricCancel()
        }).authenticate(BiometricPrompt.PromptInfo.Builder().setTitle(getCurrentContext().getString(R.string.settings_label_biometric_auth))
            .setNegativeButtonText(getCurrentContext().getString(android.R.string.cancel)).build())
    }

    override fun backPress() = settingsPresenter.backPress()

    companion object {
        fun newInstance(group: SettingsGroup) = SettingsFragment()
    }
}
