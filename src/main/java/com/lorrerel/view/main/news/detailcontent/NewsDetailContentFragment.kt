package com.lorrerel.view.main.news.detailcontent

import androidx.fragment.app.Fragment
import com.lorrerel.brazil.R

/** The news screen, in its plainest form: its layout. */
class NewsDetailContentFragment : Fragment(R.layout.fragment_news_detail_content) {
    companion object {
        fun newInstance(routeId: Int?, newsId: Long) = NewsDetailContentFragment()
    }
}
