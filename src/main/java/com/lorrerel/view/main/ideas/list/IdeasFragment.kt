/*
 * Lists the cached trading signals as idea cards, rebuilt from the data cache each time a
 * TradingSignalMessage is posted on the DefaultApiSettings bus. Signals that do not convert to a
 * TradingIdea are left out, and the rest are sorted by date, newest first. A card's click passes
 * the idea id to MainRouter for the detail screen. The companion's bind fills both these cards and
 * IdeasDetailFragment's layout.
 */
package com.lorrerel.view.main.ideas.list

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lorrerel.brazil.R
import com.lorrerel.core.app.events.DefaultApiSettings
import com.lorrerel.core.models.data.TradingIdea
import com.lorrerel.core.models.data.TradingIdeaKt
import com.lorrerel.profinanceapi.AppServices
import com.lorrerel.profinanceapi.feedmodels.TradingSignalMessage
import com.lorrerel.utils.extensions.DateStyle
import com.lorrerel.utils.extensions.formatDate
import com.lorrerel.utils.extensions.getColorFromAttr
import com.lorrerel.view.main.MainRouter
import com.lorrerel.view.mvp.BaseMvpFragment
import com.lorrerel.view.mvp.BaseMvpPresenter
import com.lorrerel.view.mvp.BaseMvpView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import org.koin.android.scope.currentScope

/** The trading ideas: the server's trading signals as cards, newest first; a pressed card opens its detail. */
class IdeasFragment : BaseMvpFragment<BaseMvpView, BaseMvpPresenter<BaseMvpView>>(R.layout.fragment_ideas) {
    /**
     * Holds the signal subscription; it is cleared in onDestroyView so no redraw touches a
     * destroyed view.
     */
    private val disposables = CompositeDisposable()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        showIdeas(view)
        disposables.add(DefaultApiSettings.observe(TradingSignalMessage::class.java)
            .observeOn(AndroidSchedulers.mainThread()).subscribe { showIdeas(view) })
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    private fun showIdeas(view: View) {
        val router = requireActivity().currentScope.get<MainRouter>()
        val list = view.findViewById<LinearLayout>(R.id.ideasList)
        // Every message rebuilds all cards from the cache rather than patching one, so cards are
        // never duplicated.
        list.removeAllViews()
        val signals = AppServices.ServerApi.repositoryManager.dataCache.tradingSignals.values
        // mapNotNull drops the signals for which toTradingIdea returns null, and only then are the
        // rest sorted.
        for (idea in signals.mapNotNull { TradingIdeaKt.toTradingIdea(it, view.context) }.sortedByDescending { it.date }) {
            val card = LayoutInflater.from(view.context).inflate(R.layout.element_idea, list, false)
            bind(card, idea)
            card.setOnClickListener { router.goToTradingIdeasDetail(idea.id) }
            list.addView(card)
        }
    }

    override fun backPress() = requireActivity().currentScope.get<MainRouter>().back(1)

    companion object {
        fun newInstance() = IdeasFragment()

        /** Shows the idea in the views of a card or of the detail; the side's arrow takes the idea's view id. */
        fun bind(view: View, idea: TradingIdea) {
            view.findViewById<ImageView>(R.id.imgSymbol).setImageBitmap(idea.image)
            view.findViewById<TextView>(R.id.txtSymbolName).text = idea.symbolName
            view.findViewById<TextView>(R.id.txtTitle).apply {
                text = idea.title
                // Highlighted ideas get a bold title; all others are set back to normal, which
                // matters for reused views.
                setTypeface(null, if (idea.highlighted) Typeface.BOLD else Typeface.NORMAL)
            }
            view.findViewById<TextView>(R.id.txtSubtitle).text = idea.subtitle
            view.findViewById<TextView>(R.id.txtDate).text = idea.date.formatDate(DateStyle.SHORT, DateStyle.SHORT)
            view.findViewById<ImageView>(R.id.imgSide).apply {
                setImageResource(idea.iconRes)
                // The tint is resolved from the idea's theme attribute against the arrow's own
                // context.
                setColorFilter(context.getColorFromAttr(idea.colorAttr))
                // The arrow gives up R.id.imgSide for the idea's own id, so bind must run only
                // once per inflated view: a second call would no longer find the arrow by
                // R.id.imgSide.
                id = idea.arrowViewId
            }
        }
    }
}
