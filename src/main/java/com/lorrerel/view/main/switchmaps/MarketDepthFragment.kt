package com.lorrerel.view.main.switchmaps

import androidx.fragment.app.Fragment
import com.lorrerel.brazil.R

/** The market depth screen, in its plainest form: its layout. */
class MarketDepthFragment : Fragment(R.layout.fragment_market_depth) {
    companion object {
        fun newInstance() = MarketDepthFragment()
    }
}
