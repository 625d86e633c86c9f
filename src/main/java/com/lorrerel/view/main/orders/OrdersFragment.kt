package com.lorrerel.view.main.orders

import androidx.fragment.app.Fragment
import com.lorrerel.brazil.R

/** The orders screen, in its plainest form: its layout. */
class OrdersFragment : Fragment(R.layout.fragment_orders) {
    companion object {
        fun newInstance() = OrdersFragment()
    }
}
