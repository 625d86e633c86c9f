/*
 * Shows a symbol's level 2 book from quoteStorage in two columns, bids and asks. While the
 * fragment is resumed, it holds a level 2 subscription and listens on the event bus for that
 * symbol's level 2 updates. Each update redraws both columns on the main thread, and onPause drops
 * both the listener and the subscription.
 */
package com.lorrerel.view.main.switchmaps

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lorrerel.brazil.R
import com.lorrerel.core.models.data.ValueHolder
import com.lorrerel.profinanceapi.AppServices
import com.lorrerel.profinanceapi.asset.SymbolInfo
import com.lorrerel.profinanceapi.models.enums.ESubscribeLevel
import com.lorrerel.profinanceapi.models.events.SymbolUpdateEvent
import com.lorrerel.profinanceapi.models.keys.SymbolID
import com.lorrerel.profinanceapi.utils.FormatUtil
import com.lorrerel.view.main.MainRouter
import com.lorrerel.view.mvp.BaseMvpFragment
import com.lorrerel.view.mvp.BaseMvpPresenter
import com.lorrerel.view.mvp.BaseMvpView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import org.koin.android.scope.currentScope

/** The market depth (level 2) of the symbol the router hands over: its bid and ask levels, redrawn as they change. */
class MarketDepthFragment : BaseMvpFragment<BaseMvpView, BaseMvpPresenter<BaseMvpView>>(R.layout.fragment_market_depth) {
    /**
     * Read when the fragment is constructed, so ValueHolder.value must already hold a SymbolID;
     * anything else fails the cast.
     */
    private val symbolId = ValueHolder.value as SymbolID
    /**
     * Starts as an already disposed handle, so onPause can dispose it even when nothing was
     * subscribed.
     */
    private var updates: Disposable = Disposables.disposed()

    /**
     * Looked up in the cache at every read; it is null while the symbol is not in symbolMap.
     */
    private val symbol: SymbolInfo?
        get() = AppServices.ServerApi.repositoryManager.dataCache.symbolMap[symbolId]

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.txtSymbolName).text = symbol?.name
    }

    override fun onResume() {
        super.onResume()
        AppServices.ServerApi.repositoryManager.subscribeBox.subscribeLevel2(symbolId, this, null)
        updates = AppServices.ServerApi.getEventBus().observe(SymbolUpdateEvent::class.java)
            .filter { it.level == ESubscribeLevel.QUOTE_LEVEL2 && it.tickInfo.symbol.symbolId == symbolId }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { showLevels() }
        // Draws the levels already stored, without waiting for the first update.
        showLevels()
    }

    override fun onPause() {
        // Stops the redraws before the subscription ends, so no late event draws after the pause.
        updates.dispose()
        AppServices.ServerApi.repositoryManager.subscribeBox.unsubscribeLevel2(symbolId, this)
        super.onPause()
    }

    /** Each side's levels, best first: price and size. */
    private fun showLevels() {
        // Nothing is drawn until the symbol is in the cache, since prices need its formatting.
        val symbol = symbol ?: return
        val storage = AppServices.ServerApi.repositoryManager.quoteStorage
        for ((side, levels) in listOf(R.id.bids to storage.getBids(symbolId), R.id.asks to storage.getAsks(symbolId))) {
            val column = view!!.findViewById<LinearLayout>(side)
            // Every update rebuilds both columns from scratch.
            column.removeAllViews()
            for (level in levels) {
                column.addView(TextView(context).apply {
                    // Each line is the price and the size, two spaces apart, with the size at the
                    // symbol's sizePrecision.
                    text = "${symbol.formatPrice(level.price, false, false)}  ${FormatUtil.formatAmount(level.size, symbol.sizePrecision, false)}"
                })
            }
        }
    }

    override fun backPress() = requireActivity().currentScope.get<MainRouter>().back(1)

    companion object {
        fun newInstance() = MarketDepthFragment()
    }
}
