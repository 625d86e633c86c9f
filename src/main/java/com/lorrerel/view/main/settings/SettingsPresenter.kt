/*
 * Builds the settings screen's sections and gives them to the view once AppSettings has loaded.
 * The default and confirmation sections are always included; the trading-central and other
 * sections depend on account and biometric state. While resumed, it redraws on settings changes
 * and handles biometric toggles. Switching on without a stored key asks the view for biometric
 * authentication, and onBiometricSuccess then records the flag. Switching off clears the flag at
 * once. onResume adds subscriptions and onPause clears them.
 */
package com.lorrerel.view.main.settings

import com.lorrerel.core.app.events.DefaultApiSettings
import com.lorrerel.core.app.settings.AppSettings
import com.lorrerel.core.models.data.ChangeBiometricEvent
import com.lorrerel.core.models.data.ChangeSettings
import com.lorrerel.core.models.dynObject.DynamicObject
import com.lorrerel.profinanceapi.AppServices
import com.lorrerel.view.main.MainActivity
import com.lorrerel.view.main.MainRouter
import com.lorrerel.view.main.chartsettings.ConfirmationSettings
import com.lorrerel.view.main.chartsettings.DefaultSettings
import com.lorrerel.view.main.chartsettings.OtherSettings
import com.lorrerel.view.main.chartsettings.TradingCentralSettings
import com.lorrerel.view.mvp.BaseMvpPresenterImpl
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class SettingsPresenter(private val router: MainRouter
                        , val confirmationSettings: ConfirmationSettings
                        , val defaultSettings: DefaultSettings
                        , val otherSettings: OtherSettings
                        , val tradingCentralSettings: TradingCentralSettings)
    : BaseMvpPresenterImpl<SettingsView>(){

    private val compositeDisposable = CompositeDisposable()
    /**
     * Fixed at construction, so later changes to the account or to biometric state do not add or
     * remove sections.
     */
    private val allSettingsList: List<DynamicObject>

    init {
        val settingsList: MutableList<DynamicObject> = arrayListOf()
        settingsList.addAll(defaultSettings.settingsListWithHeader)
        settingsList.addAll(confirmationSettings.settingsListWithHeader)
        // Skipped when the session has no account or the account has no symbol filter.
        AppServices.ServerApi.session.account?.symbolFilter?.let { if (it.isTradingCentralEnabled) settingsList.addAll(tradingCentralSettings.settingsListWithHeader) }
        // `and` on Booleans does not short-circuit, so both checks always run. The section
        // needs both to hold.
        if (AppSettings.isBiometricEnabled() and !AppSettings.isDemo())
                settingsList.addAll(otherSettings.settingsListWithHeader)
        allSettingsList = settingsList
    }
    /**
     * Public and changed only in place, so a holder of this reference sees each refill.
     */
    val settingsList = mutableListOf<DynamicObject>()

    override fun attachView(view: SettingsView) {
        super.attachView(view)
        (view.activity as MainActivity).setBottomMenuVisible(false)
        // The list is filled only through AppSettings.onLoaded.
        AppSettings.onLoaded { initSettingList(allSettingsList)  }
    }

    fun initSettingList(list: List<DynamicObject>) {
        this.settingsList.clear()
        this.settingsList.addAll(list)
        view?.refreshSettings()
    }

    fun backPress(){
        // Going back also waits for settings to load, then goes back one step.
        AppSettings.onLoaded { router.back(1) }
    }

    fun onBiometricSuccess() {
        val userName = AppSettings.serverSettings().name()

        // Biometric state is stored per user under the user name plus its suffix
        val key = "$userName${AppSettings.keySuffix(userName)}"
        // The previous key is read before setFlag makes this key the last one.
        val previousKey = AppSettings.lastUserKey()
        AppSettings.setFlag(key, true)

        // A different user who enabled biometrics last has their flag switched off. When the same
        // user enables it again, the flag just set to true stays true.
        if(previousKey != key) AppSettings.setFlag(previousKey, false)

        view?.refreshSettings()
    }

    fun onBiometricCancel() {
        // Cancel stores nothing; it only redraws.
        view?.refreshSettings()
    }

    fun onPause() {
        compositeDisposable.clear()
    }

    fun onResume(){
        compositeDisposable.add(DefaultApiSettings.observe(ChangeSettings::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe{ view?.refreshSettings() })

        compositeDisposable.add(DefaultApiSettings.observe(ChangeBiometricEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe{
                    val userName = AppSettings.serverSettings().name()
                    val key = "$userName${AppSettings.keySuffix(userName)}"

                    when{
                        // A toggle that already matches the stored state (selected with a key, or
                        // unselected without one) matches neither branch and does nothing.
                        it.selected and !AppSettings.hasKey(key) -> showBiometricAuth()
                        !it.selected and AppSettings.hasKey(key) -> turnOffBiometric()
                    }
                })
    }

    private fun showBiometricAuth(){
        // The flag is not set here; it is set only in onBiometricSuccess.
        view?.showBiometricAuth()
    }

    /**
     * Turning biometrics off clears the flag and also removes the password saved for the current
     * user.
     */
    private fun turnOffBiometric(){
        val userName = AppSettings.serverSettings().name()
        val key = "$userName${AppSettings.keySuffix(userName)}"
        AppSettings.setFlag(key, false)
        AppSettings.setStoredValue(userName, "")
        view?.refreshSettings()
    }
}
