package com.lorrerel.view.main.positionsAndAssets

import androidx.fragment.app.Fragment
import com.lorrerel.brazil.R

/** The positions and assets screen, in its plainest form: its layout. */
class PositionsAndAssetsFragment : Fragment(R.layout.fragment_positions_and_assets) {
    companion object {
        fun newInstance() = PositionsAndAssetsFragment()
    }
}
