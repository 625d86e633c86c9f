/*
 * Shows the detail rows of one logged event in a dialog. newInstance stores the event id in the
 * arguments, onViewCreated reads it back, and showEvent redraws the same view for another event.
 */
package com.lorrerel.view.main.dealticket

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatDialogFragment
import com.lorrerel.brazil.R
import com.lorrerel.core.managers.events.EventsManager
import com.lorrerel.view.main.event.detail.EventDetailFragment

/** The deal ticket of a fill in a dialog: the event's rows; an open ticket shows the next fill the router gives it. */
class DealTicketFragment : AppCompatDialogFragment(R.layout.fragment_deal_ticket) {
    /**
     * Needs the arguments that newInstance sets.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = show(view, arguments!!.getInt(EVENT_ID))

    /** Shows this event of the log. */
    fun showEvent(eventId: Int) = show(view!!, eventId)

    private fun show(view: View, eventId: Int) {
        // An id not found in the event log leaves the view unchanged.
        val event = EventsManager.events.firstOrNull { it.id == eventId } ?: return
        EventDetailFragment.showRows(view.findViewById<LinearLayout>(R.id.eventRows)!!, event)
    }

    companion object {
        private const val EVENT_ID = "eventId"

        fun newInstance(eventId: Int) = DealTicketFragment().apply { arguments = Bundle().apply { putInt(EVENT_ID, eventId) } }
    }
}
