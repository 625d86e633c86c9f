package com.lorrerel.view.main.event.detail

import androidx.fragment.app.Fragment
import com.lorrerel.brazil.R

/** The event log screen, in its plainest form: its layout. */
class EventDetailFragment : Fragment(R.layout.fragment_event_detail) {
    companion object {
        fun newInstance() = EventDetailFragment()
    }
}
