/*
 * Builds the article list from the data cache's tradingCentralArticles. Each message's JSON is
 * parsed into an Article, given a header by its type, and turned into key and value rows by
 * PrepareTradingCentralFields. The list is built when the view is made and again at every
 * TradingCentralMessage on the event stream, each time from the whole cache, and the listener is
 * dropped in onDestroyView. The btnLink button opens the first Trading Central link in the browser
 * and is hidden when there is none.
 */
package com.lorrerel.view.main.tradingcentral

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import com.lorrerel.brazil.R
import com.lorrerel.core.app.events.DefaultApiSettings
import com.lorrerel.core.models.data.Article
import com.lorrerel.core.models.processors.PrepareTradingCentralFields
import com.lorrerel.profinanceapi.AppServices
import com.lorrerel.profinanceapi.feedmodels.TradingCentralMessage
import com.lorrerel.view.main.MainRouter
import com.lorrerel.view.mvp.BaseMvpFragment
import com.lorrerel.view.mvp.BaseMvpPresenter
import com.lorrerel.view.mvp.BaseMvpView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import org.koin.android.scope.currentScope

/**
 * The Trading Central articles, each under its kind: the rows of its alerts, candlestick or technical analysis. Above
 * them, the Trading Central page the server links to.
 */
class TradingCentralFragment : BaseMvpFragment<BaseMvpView, BaseMvpPresenter<BaseMvpView>>(R.layout.fragment_trading_central) {
    /**
     * Cleared in onDestroyView, because its listener holds the view it redraws.
     */
    private val disposables = CompositeDisposable()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        showArticles(view)
        disposables.add(DefaultApiSettings.observe(TradingCentralMessage::class.java)
            .observeOn(AndroidSchedulers.mainThread()).subscribe { showArticles(view) })
        val link = AppServices.ServerApi.repositoryManager.dataCache.externalLinks.linksTradingCentral.firstOrNull()
        view.findViewById<Button>(R.id.btnLink).apply {
            // A GONE button can't be pressed, so the link!! below only runs when a link exists.
            visibility = if (link == null) View.GONE else View.VISIBLE
            text = link?.name
            setOnClickListener { requireActivity().currentScope.get<MainRouter>().goToBrowser(link!!.name, link.url, true, false) }
        }
    }

    override fun onDestroyView() {
        // Cleared before the view goes, so no later message redraws a view that no longer exists.
        disposables.clear()
        super.onDestroyView()
    }

    private fun showArticles(view: View) {
        val fields = PrepareTradingCentralFields(view.context)
        val inflater = LayoutInflater.from(view.context)
        val list = view.findViewById<LinearLayout>(R.id.articleList)
        // Emptied first, so each call leaves exactly one copy of every article.
        list.removeAllViews()
        for (message in AppServices.ServerApi.repositoryManager.dataCache.tradingCentralArticles) {
            val article = Gson().fromJson(message.article, Article::class.java)
            val (title, rows) = when (message.articleType) {
                TradingCentralMessage.CANDLESTICK -> R.string.trading_central_candlestick to fields.getCandlestickFields(article)
                TradingCentralMessage.TECHNICAL_ANALYSIS -> R.string.trading_central_technical_analysis to fields.getTechnicalAnalysisFields(article)
                else -> R.string.trading_central_alerts to fields.getAlertFields(article)
            }
            list.addView((inflater.inflate(R.layout.element_info_header, list, false) as TextView).apply { setText(title) })
            for (item in rows) {
                val row = inflater.inflate(R.layout.element_info_row, list, false)
                // From here on the views carry the item's ids instead of txtKey and txtValue. Each
                // row is inflated fresh, so these lookups still find them.
                row.findViewById<TextView>(R.id.txtKey).apply { text = item.title; id = item.keyResId }
                row.findViewById<TextView>(R.id.txtValue).apply { text = item.value; id = item.valueResId }
                list.addView(row)
            }
        }
    }

    override fun backPress() = requireActivity().currentScope.get<MainRouter>().goToMore()

    companion object {
        fun newInstance() = TradingCentralFragment()
    }
}
