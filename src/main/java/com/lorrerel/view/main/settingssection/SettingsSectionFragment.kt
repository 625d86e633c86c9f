package com.lorrerel.view.main.settingssection

import androidx.fragment.app.Fragment
import com.lorrerel.brazil.R

/** The settings screen, in its plainest form: its layout. */
class SettingsSectionFragment : Fragment(R.layout.fragment_settings_section) {
    companion object {
        fun newInstance() = SettingsSectionFragment()
    }
}
