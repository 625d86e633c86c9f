/*
 * Edits an existing working order. The order is found in the shared data cache by the id in the
 * arguments, OrderPresenter is set up to modify it, and the dialog then draws the presenter's rows
 * and its validation error. A snapshot taken right after setup is kept as the original to compare
 * against, and it is what Execute and Cancel act on. Every row change and every presenter refresh
 * redraws the rows, which runs validation again.
 */
package com.lorrerel.view.main.marketoperation.full.modify

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import com.lorrerel.brazil.R
import com.lorrerel.profinanceapi.AppServices
import com.lorrerel.profinanceapi.asset.OrderDetails
import com.lorrerel.utils.ClosePositionAndOrder
import com.lorrerel.view.main.dynamicobjects.MarketOperationPresenter
import com.lorrerel.view.main.dynamicobjects.OrderPresenter
import com.lorrerel.view.main.marketoperation.full.showError
import com.lorrerel.view.main.marketoperation.full.showOrderRows

/**
 * The order modify dialog over a copy of a working order: its price, stop, quantity, TIF and attached prices. Send
 * sends what changed (nothing when nothing did); it can also be executed at market or cancelled.
 */
class OrderModifyFragment : AppCompatDialogFragment(), MarketOperationPresenter.View {
    val orderPresenter by lazy { OrderPresenter(requireContext(), ClosePositionAndOrder()).also { it.view = this } }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_order_entry, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The order id and the panel id come only from newInstance; arguments!! throws otherwise.
        val order = AppServices.ServerApi.repositoryManager.dataCache.orderDictionary[arguments!!.getLong(ORDER_ID)]
        // When the order is no longer in the cache or the presenter refuses it, the dialog closes
        // before any listener is set.
        if (order == null || !orderPresenter.initOrderModify(OrderDetails(order), arguments!!.getInt(PANEL_ID))) {
            dismiss()
            return
        }
        // the order as the screen opens it: only what is changed here is sent
        val original = OrderDetails(orderPresenter.marketOperation as OrderDetails)
        orderPresenter.setOriginalOrder(original)
        orderPresenter.setOnRefresh { showRows() }
        view.findViewById<View>(R.id.btnSend).setOnClickListener { if (it.isEnabled) orderPresenter.sendOrder() }
        // Execute and Cancel act on the snapshot, not on the edited values.
        view.findViewById<View>(R.id.btnExecute).apply { visibility = View.VISIBLE }.setOnClickListener { orderPresenter.changeToMarket(original) }
        view.findViewById<View>(R.id.btnCancelOrder).apply { visibility = View.VISIBLE }.setOnClickListener { orderPresenter.closeOrder(original) }
        // The layout is the one shared with order entry, so its quote header is hidden here, while
        // the two extra buttons above are made visible.
        view.findViewById<View>(R.id.quoteHeader).visibility = View.GONE
        showRows()
    }

    /**
     * Rows come in a fixed order, and only those whose visibleCondition holds are drawn, so a
     * change in one row can add or remove others on the next redraw. Each row's change callback
     * calls showRows again, and validation follows every redraw.
     */
    private fun showRows() {
        val rows = with(orderPresenter) {
            listOf(quantityObject, priceObject, stopPriceObject, trailingStopObject, tifObject, stopLossObject, stopLossPriceObject, takeProfitObject)
        }.filter { it.visibleCondition() }
        view!!.findViewById<ViewGroup>(R.id.orderRows).showOrderRows(rows) { showRows() }
        validate()
    }

    /** Shows the first reason the change may not be sent; Send waits until there is none. */
    fun validate() = view!!.showError(orderPresenter.validationError)

    override fun setTitle(title: String) {
        view!!.findViewById<TextView>(R.id.txtTitle).text = title
    }

    companion object {
        /**
         * The keys are private, so newInstance is the only way to build the arguments.
         */
        private const val ORDER_ID = "order_id"
        private const val PANEL_ID = "panel_id"

        fun newInstance(orderId: Long, panelID: Int, targetScreenTag: String) = OrderModifyFragment().apply {
            arguments = Bundle().apply {
                putLong(ORDER_ID, orderId)
                putInt(PANEL_ID, panelID)
            }
        }
    }
}
