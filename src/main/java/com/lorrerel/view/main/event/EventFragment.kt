package com.lorrerel.view.main.event

import androidx.fragment.app.Fragment
import com.lorrerel.brazil.R

/** The event log screen, in its plainest form: its layout. */
class EventFragment : Fragment(R.layout.fragment_event) {
    companion object {
        fun newInstance() = EventFragment()
    }
}
