package com.lorrerel.view.main.watchlist

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.lorrerel.brazil.R
import com.lorrerel.view.main.MainActivity

/** The watchlist screen, in its plainest form: its layout. */
class WatchlistFragment : Fragment(R.layout.fragment_watchlist) {
    /** The watchlist shows the bottom menu, which some pages hide. */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (activity as MainActivity).setBottomMenuVisible(true)
    }

    companion object {
        fun newInstance() = WatchlistFragment()
    }
}
