/*
 * Edits the attached orders of an open position. The position is found in the cache by id,
 * PositionPresenter is set up for it, and the dialog draws whichever stop loss and take profit
 * rows are visible. Validation runs after every redraw and again on each symbol quote update,
 * because the checks depend on the current price. The quote subscription lives from onViewCreated
 * to onDestroyView, and onConfirm closes the dialog.
 */
package com.lorrerel.view.main.marketoperation.full.position

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import com.lorrerel.brazil.R
import com.lorrerel.core.app.events.DefaultApiSettings
import com.lorrerel.profinanceapi.AppServices
import com.lorrerel.profinanceapi.asset.Position
import com.lorrerel.profinanceapi.models.events.SymbolUpdateEvent
import com.lorrerel.view.main.dynamicobjects.MarketOperationPresenter
import com.lorrerel.view.main.dynamicobjects.PositionPresenter
import com.lorrerel.view.main.marketoperation.full.showError
import com.lorrerel.view.main.marketoperation.full.showOrderRows
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * The position modify dialog over a copy of an open position: its stop loss (and its limit), take profit and
 * trailing stop, checked against the quote. Send sends what changed, after the summary when confirmations are on, and the
 * dialog closes.
 */
class PositionModifyFragment : AppCompatDialogFragment(), MarketOperationPresenter.View {
    val positionPresenter by lazy { PositionPresenter(requireContext()).also { it.view = this } }
    private var quotes: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_order_entry, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When the position is missing or the setup is refused, the dialog closes before the
        // title, the listeners or the subscription are set, so onDestroyView then finds no
        // subscription to dispose.
        val position = AppServices.ServerApi.repositoryManager.dataCache.positionsDictionary[arguments!!.getLong(POSITION_ID)]
        if (position == null || !positionPresenter.initPositionModify(Position(position), arguments!!.getInt(PANEL_ID))) {
            dismiss()
            return
        }
        // The title takes the position id as its format argument.
        setTitle(requireContext().getString(R.string.position_modify_title, position.positionId.toString()))
        positionPresenter.setOnRefresh { showRows() }
        // When the presenter invokes onConfirm, the dialog closes.
        positionPresenter.onConfirm = { dismiss() }
        view.findViewById<View>(R.id.btnSend).setOnClickListener {
            // Validation runs first, so the button's enabled state reflects the latest quote
            // before it is checked.
            validate()
            if (it.isEnabled) positionPresenter.sendOrder()
        }
        // the checks are against the quote: they run again as it moves
        quotes = DefaultApiSettings.observe(SymbolUpdateEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe { if (view != null) validate() }
        // The shared layout's quote header and margin button are not used here, so they are
        // hidden.
        listOf(R.id.quoteHeader, R.id.btnMargin).forEach { view.findViewById<View>(it).visibility = View.GONE }
        showRows()
    }

    override fun onDestroyView() {
        // Stops the quote updates, so validate, which uses view!!, does not run once the view is
        // gone.
        quotes?.dispose()
        super.onDestroyView()
    }

    private fun showRows() {
        // The rows are stop loss, its price, take profit and its price, in that order, filtered by
        // visibleCondition; each row change redraws and validates again.
        val rows = with(positionPresenter) { listOf(stopLossObject, stopLossPriceObject, takeProfitObject, takeProfitPriceObject) }
            .filter { it.visibleCondition() }
        view!!.findViewById<ViewGroup>(R.id.orderRows).showOrderRows(rows) { showRows() }
        validate()
    }

    /** Shows the first reason the change may not be sent; Send waits until there is none. */
    fun validate() = view!!.showError(positionPresenter.validationError)

    override fun setTitle(title: String) {
        view!!.findViewById<TextView>(R.id.txtTitle).text = title
    }

    companion object {
        private const val POSITION_ID = "position_id"
        private const val PANEL_ID = "panel_id"

        fun newInstance(positionId: Long, panelID: Int) = PositionModifyFragment().apply {
            arguments = Bundle().apply {
                putLong(POSITION_ID, positionId)
                putInt(PANEL_ID, panelID)
            }
        }
    }
}
