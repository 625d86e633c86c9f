package com.lorrerel.view.main.tradingcentral

import androidx.fragment.app.Fragment
import com.lorrerel.brazil.R

/** The trading central screen, in its plainest form: its layout. */
class TradingCentralFragment : Fragment(R.layout.fragment_trading_central) {
    companion object {
        fun newInstance() = TradingCentralFragment()
    }
}
