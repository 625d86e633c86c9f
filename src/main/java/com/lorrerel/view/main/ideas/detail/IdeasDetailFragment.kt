/*
 * Shows one trading idea, found among the cached trading signals by the signal id in the
 * arguments. It is drawn with the same binder as the ideas list, plus the description and the
 * instrument name. If the id has no cached signal, or the signal does not convert to an idea, it
 * returns early and leaves the layout as inflated.
 */
package com.lorrerel.view.main.ideas.detail

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.lorrerel.brazil.R
import com.lorrerel.core.models.data.TradingIdeaKt
import com.lorrerel.profinanceapi.AppServices
import com.lorrerel.view.main.MainRouter
import com.lorrerel.view.main.ideas.list.IdeasFragment
import com.lorrerel.view.mvp.BaseMvpFragment
import com.lorrerel.view.mvp.BaseMvpPresenter
import com.lorrerel.view.mvp.BaseMvpView
import org.koin.android.scope.currentScope

/** A trading idea: its card's views, and the symbol's description and the instrument. */
class IdeasDetailFragment : BaseMvpFragment<BaseMvpView, BaseMvpPresenter<BaseMvpView>>(R.layout.fragment_ideas_detail) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Bundle.getLong returns 0 when no id was stored, so a null id from newInstance looks up
        // key 0.
        val signal = AppServices.ServerApi.repositoryManager.dataCache.tradingSignals[arguments!!.getLong(SIGNAL_ID)] ?: return
        val idea = TradingIdeaKt.toTradingIdea(signal, view.context) ?: return
        IdeasFragment.bind(view, idea)
        view.findViewById<TextView>(R.id.txtDescription).text = idea.description
        view.findViewById<TextView>(R.id.txtInstrument).text = idea.instrumentDisplayName
    }

    override fun backPress() = requireActivity().currentScope.get<MainRouter>().back(1)

    companion object {
        private const val SIGNAL_ID = "signalId"

        fun newInstance(signalID: Long?) = IdeasDetailFragment().apply {
            // With a null id nothing is put in the bundle.
            arguments = Bundle().apply { signalID?.let { putLong(SIGNAL_ID, it) } }
        }
    }
}
