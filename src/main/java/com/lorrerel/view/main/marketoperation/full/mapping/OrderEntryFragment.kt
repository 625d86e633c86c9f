/*
 * Builds a new order. The fragment reads its launch arguments and hands them to
 * OrderEntryPresenter, then acts as the view that this presenter and the shared OrderPresenter
 * call back to redraw rows, quotes, errors and the side's button. A MarginInfoPresenter runs
 * beside them: showOrder feeds it each order, and its items are drawn into the margin rows. All
 * three presenters are created lazily on first use, attached in onViewCreated and released in
 * onDestroyView. Most view callbacks use view!!, so they are only valid between those two calls.
 */
package com.lorrerel.view.main.marketoperation.full.mapping

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.lorrerel.brazil.R
import com.lorrerel.core.models.data.SingleKeyItem
import com.lorrerel.core.models.processors.PrepareMarginFields
import com.lorrerel.profinanceapi.asset.OrderDetails
import com.lorrerel.profinanceapi.asset.SymbolInfo
import com.lorrerel.profinanceapi.models.enums.EProductType
import com.lorrerel.utils.ClosePositionAndOrder
import com.lorrerel.view.main.MainRouter
import com.lorrerel.view.main.dynamicobjects.MarketOperationPresenter
import com.lorrerel.view.main.dynamicobjects.OrderPresenter
import com.lorrerel.view.main.lookup.LookupFragment
import com.lorrerel.view.main.margininfo.MarginInfoPresenter
import com.lorrerel.view.main.margininfo.MarginInfoView
import com.lorrerel.view.main.marketoperation.full.showError
import com.lorrerel.view.main.marketoperation.full.showOrderRows
import com.lorrerel.view.mvp.BaseMvpFragment
import org.koin.android.scope.currentScope
import java.lang.ref.WeakReference
import java.math.BigDecimal

/**
 * The order entry dialog: the symbol's bid, spread and ask live, the form's rows, the first error, and the send
 * button of the side chosen, disabled while there is an error. The instrument row opens the lookup, whose pick
 * comes back here.
 */
class OrderEntryFragment : BaseMvpFragment<OrderEntryView, OrderEntryPresenter>(), OrderEntryView, MarketOperationPresenter.View,
    LookupFragment.LookupFragmentListener, MarginInfoView {
    /**
     * Public, so code holding the fragment can reach the form. Setting view to this makes the
     * fragment the MarketOperationPresenter.View that the presenter reports to. requireContext
     * means the first use must come after the fragment is attached.
     */
    val orderPresenter by lazy { OrderPresenter(requireContext(), ClosePositionAndOrder()).also { it.view = this } }
    /**
     * Shares orderPresenter, so the rows it builds and the side object drawn in updateObjects come
     * from the same form state. The router comes from the current activity's scope.
     */
    private val entryPresenter by lazy { OrderEntryPresenter(getCurrentActivity().currentScope.get<MainRouter>(), orderPresenter) }

    private val marginPresenter by lazy { MarginInfoPresenter(PrepareMarginFields(requireContext())) }

    override fun getPresenter() = entryPresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_order_entry, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The enabled check is made at click time, so a button disabled by an error sends nothing.
        view.findViewById<View>(R.id.btnSend).setOnClickListener { if (it.isEnabled) entryPresenter.pressSendOrder() }
        // The margin presenter is attached and subscribed before its button is wired, so a check
        // request finds a view attached.
        marginPresenter.attachView(this)
        marginPresenter.subscribeToEvents()
        view.findViewById<View>(R.id.btnMargin).setOnClickListener { marginPresenter.sendMarginCheckRequest() }
        entryPresenter.onCreate()
        entryPresenter.initTargetFragment(WeakReference(this))
        // Throws when the fragment was not built by newInstance. newInstance always stores the
        // symbol id and the panel id, which are read here with !! and as a plain Int.
        val args = arguments!!
        // Optional values come back as null. Price and quantity were stored as strings, and the
        // ints use -1 as the default for a missing key, so takeIf turns an absent key into null; a
        // stored negative value also reads as null.
        entryPresenter.initOrderEntryInputData(args.getString(SYMBOL_ID)!!, args.getInt(PANEL_ID),
            args.getString(PRICE)?.toDouble(), args.getString(QUANTITY)?.let { BigDecimal(it) },
            args.getInt(PRODUCT_TYPE, -1).takeIf { it >= 0 }, args.getInt(OPERATION_TYPE, -1).takeIf { it >= 0 },
            args.getInt(ACCOUNT_ID, -1).takeIf { it >= 0 })
    }

    override fun onDestroyView() {
        // Releases in the reverse order of onViewCreated: the entry presenter stops first, then
        // the margin subscriptions are cleared, then the margin view is detached.
        entryPresenter.onDestroy()
        marginPresenter.clearDisposables()
        marginPresenter.detachView()
        super.onDestroyView()
    }

    override fun backPress() = entryPresenter.backPress()

    override fun onAddInstrument(symbolInfo: SymbolInfo) = entryPresenter.addInstrument(symbolInfo)

    override fun onRemoveInstrument(symbolInfo: SymbolInfo) {}

    /**
     * Looks up a text view in the current layout; it throws when the fragment has no view.
     */
    private fun text(id: Int) = view!!.findViewById<TextView>(id)

    override fun setTitle(title: String) {
        text(R.id.txtTitle).text = title
    }

    /**
     * Redraws the form as the side row followed by the entry presenter's market rows. A change in
     * any row runs orderPresenter's refresh callback, and nothing happens when that callback is
     * unset.
     */
    override fun updateObjects() = (view!!.findViewById<ViewGroup>(R.id.orderRows)).showOrderRows(listOf(orderPresenter.sideObject) + entryPresenter.marketObjects) {
        orderPresenter.refreshCallback?.invoke()
    }

    /**
     * Buy and sell share one button, told apart by its label and by a green or red background.
     */
    override fun showBuyMode() = sendButton(R.string.oe_buy, Color.rgb(0x2E, 0x7D, 0x32))

    override fun showSellMode() = sendButton(R.string.oe_sell, Color.rgb(0xC6, 0x28, 0x28))

    private fun sendButton(text: Int, color: Int) = view!!.findViewById<Button>(R.id.btnSend).run {
        setText(text)
        setBackgroundColor(color)
    }

    /** The last digits of a fractional price, shown apart, follow the price. */
    override fun setAskSymbolNames(text: String, fraction: String?) {
        text(R.id.txtAsk).text = text
    }

    override fun setBidSymbolNames(text: String, fraction: String?) {
        text(R.id.txtBid).text = text
    }

    override fun setSpread(spread: String) {
        text(R.id.txtSpread).text = spread
    }

    override fun showError(text: String) = view!!.showError(text)

    override fun hideError() = view!!.showError(null)

    /**
     * While the quote is loading, the spread shows an ellipsis in place of a value.
     */
    override fun showLoading() = setSpread("…")

    /**
     * Resetting state only hides the error; resetOrder is what redraws the rows.
     */
    override fun resetState() = hideError()

    override fun resetOrder() = updateObjects()

    override fun updateState() {}

    /** The margin panel follows the order entered. */
    override fun showOrder(order: OrderDetails?) {
        // Cleared first, so no row of the previous order remains when the new order, which may be
        // null, is set.
        marginPresenter.clearMarginGroup()
        marginPresenter.setMarginGroup(order)
    }

    /**
     * While margin data is being requested, the old margin rows are removed.
     */
    override fun showProgress() = (view!!.findViewById<ViewGroup>(R.id.marginRows)).removeAllViews()

    override fun onMarginListInitialized() = onMarginListUpdated()

    /**
     * Rebuilds the margin rows from scratch on every update. Only SingleKeyItem entries are drawn
     * and other kinds in marginList are skipped; each row takes the item's valueResId as its view
     * id.
     */
    override fun onMarginListUpdated() {
        val rows = view!!.findViewById<ViewGroup>(R.id.marginRows)
        rows.removeAllViews()
        for (item in marginPresenter.marginList.filterIsInstance<SingleKeyItem>()) {
            rows.addView(LayoutInflater.from(context).inflate(R.layout.element_setting_value, rows, false).apply {
                id = item.valueResId
                findViewById<TextView>(R.id.txtTitle).text = item.key
                findViewById<TextView>(R.id.txtValue).text = item.value
            })
        }
    }

    override fun close() = dismiss()

    companion object {
        // The symbol and operation type keys are public; the other keys are used only inside this
        // class.
        const val SYMBOL_ID = "symbol_id"
        const val OPERATION_TYPE = "operation_type"
        private const val PANEL_ID = "panel_id"
        private const val PRICE = "price"
        private const val ACCOUNT_ID = "account_id"
        private const val QUANTITY = "quantity"
        private const val PRODUCT_TYPE = "product_type"

        // Stores only the optionals that are non-null, so the reader can tell absent from present.
        // Price goes in as a string from Double.toString. Quantity goes in through toPlainString,
        // so a value such as 1E+3 is stored as 1000 and read back exactly by BigDecimal. The
        // product type goes in as its ordinal.
        fun newInstance(symbolIdString: String, panelID: Int, price: Double?, operationType: Int?, accountId: Int?, quantity: BigDecimal?, productType: EProductType?, targetScreenTag: String) =
            OrderEntryFragment().apply {
                arguments = Bundle().apply {
                    putString(SYMBOL_ID, symbolIdString)
                    putInt(PANEL_ID, panelID)
                    price?.let { putString(PRICE, it.toString()) }
                    operationType?.let { putInt(OPERATION_TYPE, it) }
                    accountId?.let { putInt(ACCOUNT_ID, it) }
                    quantity?.let { putString(QUANTITY, it.toPlainString()) }
                    productType?.let { putInt(PRODUCT_TYPE, it.ordinal) }
                }
            }
    }
}
