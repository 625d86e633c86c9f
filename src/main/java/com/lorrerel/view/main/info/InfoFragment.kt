package com.lorrerel.view.main.info

import androidx.fragment.app.Fragment
import com.lorrerel.brazil.R

/** The symbol info screen, in its plainest form: its layout. */
class InfoFragment : Fragment(R.layout.fragment_info) {
    companion object {
        fun newInstance() = InfoFragment()
    }
}
