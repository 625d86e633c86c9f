/*
 * Shows one trade event as a title and labelled rows, with a deal-ticket button for fills only. On
 * creation it takes the EventItem in ValueHolder, if there is one, and afterwards redraws for each
 * SelectedEvent posted on the DefaultApiSettings bus. The companion's summary and showRows can be
 * used from outside: EventFragment builds its list lines with summary. Both render the side
 * through the side helper, which maps the numeric side to a label.
 */
package com.lorrerel.view.main.event.detail

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lorrerel.brazil.R
import com.lorrerel.core.app.events.DefaultApiSettings
import com.lorrerel.core.models.data.EventItem
import com.lorrerel.core.models.data.SelectedEvent
import com.lorrerel.core.models.data.TradeEvent
import com.lorrerel.core.models.data.ValueHolder
import com.lorrerel.utils.extensions.DateStyle
import com.lorrerel.utils.extensions.formatDate
import com.lorrerel.view.main.MainRouter
import com.lorrerel.view.mvp.BaseMvpFragment
import com.lorrerel.view.mvp.BaseMvpPresenter
import com.lorrerel.view.mvp.BaseMvpView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import org.koin.android.scope.currentScope
import java.math.BigDecimal

/** The event selected in the log (the one the router hands over, then each one selected): its rows; a fill opens its deal ticket. */
class EventDetailFragment : BaseMvpFragment<BaseMvpView, BaseMvpPresenter<BaseMvpView>>(R.layout.fragment_event_detail) {
    /**
     * Holds the SelectedEvent subscription, which redraws the whole screen for each selection; it
     * is cleared in onDestroyView.
     */
    private val disposables = CompositeDisposable()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (ValueHolder.value as? EventItem)?.let { show(view, it.event) }
        disposables.add(DefaultApiSettings.observe(SelectedEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread()).subscribe { show(view, it.eventItem.event) })
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    private fun show(view: View, event: TradeEvent) {
        view.findViewById<TextView>(R.id.txtTitle).setText(event.type.title)
        showRows(view.findViewById<LinearLayout>(R.id.eventRows)!!, event)
        view.findViewById<View>(R.id.btnDealTicket).apply {
            // Only FILLED events show the button. The listener is set again on every show and
            // replaces the old one, so it always opens the tickets of the event last shown.
            visibility = if (event.type == TradeEvent.Type.FILLED) View.VISIBLE else View.GONE
            setOnClickListener { requireActivity().currentScope.get<MainRouter>().goToDealTickets(event.id, false) }
        }
    }

    override fun backPress() = requireActivity().currentScope.get<MainRouter>().back(1)

    companion object {
        fun newInstance() = EventDetailFragment()

        /** The event in one line: symbol, side, quantity @ price. */
        fun summary(context: Context, event: TradeEvent) =
            "${event.symbol} ${context.getString(side(event))} ${event.quantity.toPlainString()} @ ${BigDecimal.valueOf(event.price).toPlainString()}"

        /** Lists the event's time, symbol, side, quantity, price and order as rows. */
        fun showRows(list: LinearLayout, event: TradeEvent) {
            val context = list.context
            // Clears first, so a repeated call for a new event replaces the rows rather than
            // appending to them.
            list.removeAllViews()
            // The pairs render in this fixed order. The price goes through BigDecimal.valueOf,
            // which uses Double.toString, and toPlainString then drops the exponent, so 0.00012
            // shows as 0.00012 rather than 1.2E-4.
            listOf(
                R.string.event_time to event.time.formatDate(DateStyle.SHORT, DateStyle.SHORT),
                R.string.event_symbol to event.symbol,
                R.string.event_side to context.getString(side(event)),
                R.string.event_quantity to event.quantity.toPlainString(),
                R.string.event_price to BigDecimal.valueOf(event.price).toPlainString(),
                R.string.event_order to event.orderId.toString()
            ).forEach { (key, value) ->
                val row = LayoutInflater.from(context).inflate(R.layout.element_info_row, list, false)
                row.findViewById<TextView>(R.id.txtKey).setText(key)
                row.findViewById<TextView>(R.id.txtValue).text = value
                list.addView(row)
            }
        }

        // Side 1 is a sell; every other value, 0 included, is labelled buy.
        private fun side(event: TradeEvent) = if (event.side == 1) R.string.side_sell else R.string.side_buy
    }
}
