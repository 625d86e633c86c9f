package com.lorrerel.view.main.dealticket

import androidx.appcompat.app.AppCompatDialogFragment
import com.lorrerel.brazil.R

/** The deal ticket dialog, in its plainest form: its layout. */
class DealTicketFragment : AppCompatDialogFragment(R.layout.fragment_deal_ticket) {
    /** Shows this event of the log. */
    fun showEvent(eventId: Int) {}

    companion object {
        fun newInstance(eventId: Int) = DealTicketFragment()
    }
}
