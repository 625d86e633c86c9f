/*
 * Shows one news item in a dialog, reusing the content fragment's layout, argument format and
 * drawing code.
 */
package com.lorrerel.view.main.news.detail

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatDialogFragment
import com.lorrerel.brazil.R
import com.lorrerel.view.main.news.detailcontent.NewsDetailContentFragment

/** A news item in a dialog (phones), as NewsDetailContentFragment shows it. */
class NewsDetailFragment : AppCompatDialogFragment(R.layout.fragment_news_detail_content) {
    /**
     * Drawing and marking the item read both happen in NewsDetailContentFragment.show.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = NewsDetailContentFragment.show(view, arguments!!)

    companion object {
        // The content fragment builds the arguments, so both fragments read them the same way.
        fun newInstance(routeId: Int?, newsId: Long) =
            NewsDetailFragment().apply { arguments = NewsDetailContentFragment.arguments(routeId, newsId) }
    }
}
