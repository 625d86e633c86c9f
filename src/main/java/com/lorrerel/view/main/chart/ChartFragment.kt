package com.lorrerel.view.main.chart

import androidx.fragment.app.Fragment
import com.lorrerel.brazil.R

/** The chart screen, in its plainest form: its layout. */
class ChartFragment : Fragment(R.layout.fragment_chart) {
    companion object {
        fun newInstance() = ChartFragment()
    }
}
