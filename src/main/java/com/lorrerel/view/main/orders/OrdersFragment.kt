/*
 * Lists the cached working orders, one row per order sorted by id, and rebuilds every row on each
 * order update event. Each row gets its button visibility and enabled state from
 * OrderVerifyButton, and ItemHelper tracks row presses. The helper is cleared together with the
 * update subscription in onDestroyView.
 */
package com.lorrerel.view.main.orders

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.lorrerel.brazil.R
import com.lorrerel.core.app.events.DefaultApiSettings
import com.lorrerel.profinanceapi.AppServices
import com.lorrerel.profinanceapi.asset.OrderDetails
import com.lorrerel.profinanceapi.models.enums.OrderEntrySource
import com.lorrerel.profinanceapi.models.events.OrderUpdatedEvent
import com.lorrerel.utils.ClosePositionAndOrder
import com.lorrerel.utils.PriceFormatter
import com.lorrerel.utils.adapter.ItemHelper
import com.lorrerel.utils.adapter.OrderVerifyButton
import com.lorrerel.utils.extensions.MarketOperationUtil
import com.lorrerel.view.customViews.CustomAlertButton
import com.lorrerel.view.main.MainRouter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import org.koin.android.scope.currentScope

/**
 * The account's working orders, drawn again as the server reports them. A row pressed opens (or is selected) to its
 * modify and cancel buttons, which show why they may not act when the order may not be changed.
 */
class OrdersFragment : Fragment() {
    /**
     * Binds rows by order id and handles the presses that open or select a row.
     */
    private val itemHelper = ItemHelper.COMPANION.create()
    private val verifyButton = OrderVerifyButton()
    private var updates: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_orders, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Updates are moved to the main thread, since they redraw views.
        updates = DefaultApiSettings.observe(OrderUpdatedEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe { showOrders() }
        showOrders()
    }

    override fun onDestroyView() {
        updates?.dispose()
        itemHelper.clear()
        super.onDestroyView()
    }

    private fun showOrders() {
        // Returns without drawing when the view is gone.
        val list = view?.findViewById<ViewGroup>(R.id.orderList) ?: return
        // Sorted by id, so rows keep a stable order between redraws.
        val orders = AppServices.ServerApi.repositoryManager.dataCache.orderDictionary.values.sortedBy { it.id }
        view!!.findViewById<View>(R.id.txtEmpty).visibility = if (orders.isEmpty()) View.VISIBLE else View.GONE
        // The list is rebuilt from scratch each time, and every row is bound to itemHelper again.
        list.removeAllViews()
        for (order in orders) {
            list.addView(row(list, order))
        }
    }

    private fun row(list: ViewGroup, order: OrderDetails): View =
        LayoutInflater.from(context).inflate(R.layout.element_order, list, false).apply {
            // The helper key is the order id narrowed to Int.
            val id = order.id.toInt()
            findViewById<TextView>(R.id.txtSymbolName).text = order.symbolInfo?.name
            // The row text is side, order type, amount and price. A stop order shows its stop
            // price, falling back to the price when that is null, so a stop with stop price 10.5
            // and price 10 shows 10.5; any other order shows its price.
            findViewById<TextView>(R.id.txtDescription).text = context.getString(R.string.order_row, PriceFormatter.formatOperation(order.side),
                PriceFormatter.formatOrderType(order.orderType, false), MarketOperationUtil.getFormattedAmount(order),
                order.symbolInfo?.formatPrice((if (order.isStop) order.stopPrice ?: order.price else order.price).toDouble(), true, false))
            // The visibility of the modify and cancel buttons is set first, then whether they are
            // deactivated for this order.
            verifyButton.isShowOrderCancelModifyButton(this)
            verifyButton.isDeactivateOrderListButton(this, order)
            findViewById<CustomAlertButton>(R.id.btnModify).setAction {
                activity!!.currentScope.get<MainRouter>().goToOrderModify(order, OrderEntrySource.MOB_WL_OE.id, "OrdersFragment")
            }
            // Cancels the whole order amount.
            findViewById<CustomAlertButton>(R.id.btnClose).setAction { ClosePositionAndOrder().closeOrder(order, order.amount) }
            itemHelper.bind(this, id)
            // Passes the press to the helper with the same id the row was bound with.
            setOnClickListener { itemHelper.pressItem(id) }
        }

    companion object {
        fun newInstance() = OrdersFragment()
    }
}
