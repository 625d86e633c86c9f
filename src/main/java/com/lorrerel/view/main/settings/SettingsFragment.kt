package com.lorrerel.view.main.settings

import androidx.fragment.app.Fragment
import com.lorrerel.brazil.R
import com.lorrerel.utils.styles.SettingsGroup

/** The settings screen, in its plainest form: its layout. */
class SettingsFragment : Fragment(R.layout.fragment_settings) {
    companion object {
        fun newInstance(group: SettingsGroup) = SettingsFragment()
    }
}
