/*
 * Gives SettingsPresenter the hosting activity, a redraw of the settings list and the biometric
 * prompt.
 */
package com.lorrerel.view.main.settings;

import androidx.fragment.app.FragmentActivity;

import com.lorrerel.view.mvp.BaseMvpView;

/** The settings list as SettingsPresenter drives it. */
public interface SettingsView extends BaseMvpView {
    FragmentActivity getActivity();

    void refreshSettings();

    void showBiometricAuth();
}
