/*
 * Lists all news items as rows and redraws the whole list on each received, updated or read news
 * event. Pressing a row asks MainRouter for the detail of that item. The subscriptions are made in
 * onViewCreated and cleared in onDestroyView, so each created view has its own set.
 */
package com.lorrerel.view.main.news.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lorrerel.brazil.R
import com.lorrerel.core.app.events.DefaultApiSettings
import com.lorrerel.profinanceapi.AppServices
import com.lorrerel.profinanceapi.models.events.NewsReadEvent
import com.lorrerel.profinanceapi.models.events.NewsReceivedEvent
import com.lorrerel.profinanceapi.models.events.NewsUpdatedEvent
import com.lorrerel.utils.extensions.DateStyle
import com.lorrerel.utils.extensions.formatDate
import com.lorrerel.view.main.MainRouter
import com.lorrerel.view.mvp.BaseMvpFragment
import com.lorrerel.view.mvp.BaseMvpPresenter
import com.lorrerel.view.mvp.BaseMvpView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import org.koin.android.scope.currentScope

/** The news of all feeds, newest first, the unread ones marked; a pressed item opens. Listed again as news come or are read. */
class NewsFragment : BaseMvpFragment<BaseMvpView, BaseMvpPresenter<BaseMvpView>>(R.layout.fragment_news) {
    /**
     * Cleared rather than disposed when the view is destroyed, so it can take new subscriptions
     * when the view is created again.
     */
    private val disposables = CompositeDisposable()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        showNews(view)
        // Each of these events redraws the whole list; this is also how a read item loses its
        // unread mark.
        for (event in listOf(NewsReceivedEvent::class.java, NewsUpdatedEvent::class.java, NewsReadEvent::class.java)) {
            disposables.add(DefaultApiSettings.observe(event).observeOn(AndroidSchedulers.mainThread()).subscribe { showNews(view) })
        }
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    private fun showNews(view: View) {
        // Fetched from the activity's scope on every redraw.
        val router = requireActivity().currentScope.get<MainRouter>()
        val newsBox = AppServices.ServerApi.repositoryManager.newsBox
        val list = view.findViewById<LinearLayout>(R.id.newsList)
        // The old rows are removed first, so a redraw never duplicates items.
        list.removeAllViews()
        for (item in newsBox.getNews(null)) {
            val row = LayoutInflater.from(view.context).inflate(R.layout.element_news, list, false)
            // INVISIBLE keeps the marker's space, so read and unread titles stay aligned.
            row.findViewById<View>(R.id.txtUnread).visibility = if (item.isRead) View.INVISIBLE else View.VISIBLE
            row.findViewById<TextView>(R.id.txtTitle).text = item.title
            // The feed name and the date are joined with a dot, and nulls are dropped. A feed
            // named Markets with no date gives just Markets; with both missing the line is empty.
            row.findViewById<TextView>(R.id.txtInfo).text =
                listOfNotNull(newsBox.newsFeeds[item.routeId]?.name, item.date?.formatDate(DateStyle.SHORT, DateStyle.SHORT)).joinToString(" · ")
            row.setOnClickListener { router.goToNewsDetail(item.routeId, item.id) }
            list.addView(row)
        }
    }

    /**
     * Back returns to the More screen.
     */
    override fun backPress() = requireActivity().currentScope.get<MainRouter>().goToMore()

    companion object {
        fun newInstance() = NewsFragment()
    }
}
