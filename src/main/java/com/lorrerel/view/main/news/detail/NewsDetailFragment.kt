package com.lorrerel.view.main.news.detail

import androidx.appcompat.app.AppCompatDialogFragment
import com.lorrerel.brazil.R

/** The news dialog, in its plainest form: its layout. */
class NewsDetailFragment : AppCompatDialogFragment(R.layout.fragment_news_detail) {
    companion object {
        fun newInstance(routeId: Int?, newsId: Long) = NewsDetailFragment()
    }
}
