/*
 * Draws one news item, found in the news box by feed and id, and marks it read once it is drawn.
 * The dialog variant calls the same show method and argument builder.
 */
package com.lorrerel.view.main.news.detailcontent

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.lorrerel.brazil.R
import com.lorrerel.profinanceapi.AppServices
import com.lorrerel.utils.extensions.DateStyle
import com.lorrerel.utils.extensions.formatDate

/** A news item beside the news list (tablets): its title, time, text and link; showing it marks it read. */
class NewsDetailContentFragment : Fragment(R.layout.fragment_news_detail_content) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = show(view, arguments!!)

    companion object {
        private const val ROUTE_ID = "routeId"
        private const val NEWS_ID = "newsId"

        fun newInstance(routeId: Int?, newsId: Long) = NewsDetailContentFragment().apply { arguments = arguments(routeId, newsId) }

        fun arguments(routeId: Int?, newsId: Long) = Bundle().apply {
            // A null feed id is left out of the bundle rather than stored, so it reads back as
            // absent.
            routeId?.let { putInt(ROUTE_ID, it) }
            putLong(NEWS_ID, newsId)
        }

        /** Shows the news item the arguments name in the view, and marks it read. */
        fun show(view: View, arguments: Bundle) {
            val newsBox = AppServices.ServerApi.repositoryManager.newsBox
            // containsKey tells an absent feed from feed 0, because getInt would also return 0 for
            // a missing key.
            val routeId = if (arguments.containsKey(ROUTE_ID)) arguments.getInt(ROUTE_ID) else null
            // When the item is not in that feed's list, the view keeps its layout text and nothing
            // is marked read.
            val item = newsBox.getNews(routeId).firstOrNull { it.id == arguments.getLong(NEWS_ID) } ?: return
            view.findViewById<TextView>(R.id.txtTitle).text = item.title
            // A missing date leaves the date text empty.
            view.findViewById<TextView>(R.id.txtDate).text = item.date?.formatDate(DateStyle.SHORT, DateStyle.SHORT)
            view.findViewById<TextView>(R.id.txtText).text = item.text
            view.findViewById<TextView>(R.id.txtLink).text = item.link
            newsBox.processReadNews(item)
        }
    }
}
