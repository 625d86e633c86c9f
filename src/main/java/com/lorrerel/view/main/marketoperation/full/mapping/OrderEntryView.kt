/*
 * Lists the callbacks that OrderEntryPresenter and the order form use to redraw the entry dialog.
 * OrderEntryFragment implements them, drawing the rows, the quote, the error state, the side's
 * send button and, through showOrder, the margin panel.
 */
package com.lorrerel.view.main.marketoperation.full.mapping

import com.lorrerel.profinanceapi.asset.OrderDetails
import com.lorrerel.view.mvp.BaseMvpView

/** The order entry screen: its rows, the bid, ask and spread, the first error and the send button of the side. */
interface OrderEntryView : BaseMvpView {
    fun updateState()
    fun showLoading()
    fun resetOrder()
    fun updateObjects()
    fun showBuyMode()
    fun showSellMode()
    fun close()
    fun setAskSymbolNames(text: String, fraction: String?)
    fun setBidSymbolNames(text: String, fraction: String?)
    fun setSpread(spread: String)
    fun hideError()
    fun showError(text: String)
    fun resetState()
    fun showOrder(order: OrderDetails?)
}
