package com.lorrerel.view.main.ideas.detail

import androidx.fragment.app.Fragment
import com.lorrerel.brazil.R

/** The trading ideas screen, in its plainest form: its layout. */
class IdeasDetailFragment : Fragment(R.layout.fragment_ideas_detail) {
    companion object {
        fun newInstance(signalID: Long?) = IdeasDetailFragment()
    }
}
