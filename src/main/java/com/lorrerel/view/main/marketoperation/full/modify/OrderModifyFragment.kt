package com.lorrerel.view.main.marketoperation.full.modify

import androidx.appcompat.app.AppCompatDialogFragment
import com.lorrerel.brazil.R

/** The order modify dialog, in its plainest form: its layout. */
class OrderModifyFragment : AppCompatDialogFragment(R.layout.fragment_order_modify) {
    companion object {
        fun newInstance(orderId: Long, panelID: Int, targetScreenTag: String) = OrderModifyFragment()
    }
}
