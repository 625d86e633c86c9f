package com.lorrerel.view.main.news.list

import androidx.fragment.app.Fragment
import com.lorrerel.brazil.R

/** The news screen, in its plainest form: its layout. */
class NewsFragment : Fragment(R.layout.fragment_news) {
    companion object {
        fun newInstance() = NewsFragment()
    }
}
