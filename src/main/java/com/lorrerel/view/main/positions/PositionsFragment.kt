package com.lorrerel.view.main.positions

import androidx.fragment.app.Fragment
import com.lorrerel.brazil.R

/** The positions screen, in its plainest form: its layout. */
class PositionsFragment : Fragment(R.layout.fragment_positions) {
    companion object {
        fun newInstance() = PositionsFragment()
    }
}
