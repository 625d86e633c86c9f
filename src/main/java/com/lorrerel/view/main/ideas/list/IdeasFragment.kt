package com.lorrerel.view.main.ideas.list

import androidx.fragment.app.Fragment
import com.lorrerel.brazil.R

/** The trading ideas screen, in its plainest form: its layout. */
class IdeasFragment : Fragment(R.layout.fragment_ideas) {
    companion object {
        fun newInstance() = IdeasFragment()
    }
}
