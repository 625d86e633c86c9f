/*
 * Lists the session's trade events as key/value rows, last recorded first, and rebuilds the whole
 * list from EventsManager.events each time a TradeEvent is posted on the DefaultApiSettings bus.
 * Pressing a row stores an EventItem in ValueHolder, asks MainRouter for the detail screen and
 * then posts SelectedEvent. A new detail screen reads the holder, and one already open hears the
 * post.
 */
package com.lorrerel.view.main.event

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lorrerel.brazil.R
import com.lorrerel.core.app.events.DefaultApiSettings
import com.lorrerel.core.managers.events.EventsManager
import com.lorrerel.core.models.data.EventItem
import com.lorrerel.core.models.data.SelectedEvent
import com.lorrerel.core.models.data.TradeEvent
import com.lorrerel.core.models.data.ValueHolder
import com.lorrerel.view.main.MainRouter
import com.lorrerel.view.main.event.detail.EventDetailFragment
import com.lorrerel.view.mvp.BaseMvpFragment
import com.lorrerel.view.mvp.BaseMvpPresenter
import com.lorrerel.view.mvp.BaseMvpView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import org.koin.android.scope.currentScope

/** The event log: the session's trade events, newest first; a pressed event opens its detail. Listed again as events come. */
class EventFragment : BaseMvpFragment<BaseMvpView, BaseMvpPresenter<BaseMvpView>>(R.layout.fragment_event) {
    /**
     * Holds the TradeEvent subscription; it is cleared in onDestroyView so no refresh runs against
     * a destroyed view.
     */
    private val disposables = CompositeDisposable()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        showEvents(view)
        // Every TradeEvent redraws all rows rather than adding one, and the work moves to the main
        // thread first because views are touched.
        disposables.add(DefaultApiSettings.observe(TradeEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread()).subscribe { showEvents(view) })
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    private fun showEvents(view: View) {
        val router = requireActivity().currentScope.get<MainRouter>()
        val list = view.findViewById<LinearLayout>(R.id.eventList)
        list.removeAllViews()
        // reversed() works on a copy, so the last event added lands at the top; an empty list
        // leaves the layout empty.
        for (event in EventsManager.events.reversed()) {
            val row = LayoutInflater.from(view.context).inflate(R.layout.element_info_row, list, false)
            row.findViewById<TextView>(R.id.txtKey).setText(event.type.title)
            row.findViewById<TextView>(R.id.txtValue).text = EventDetailFragment.summary(view.context, event)
            row.setOnClickListener {
                val item = EventItem(event)
                // The holder is set before navigating because EventDetailFragment reads it in
                // onViewCreated; the post that follows updates a detail screen that is already
                // showing.
                ValueHolder.value = item
                router.goToEventDetail()
                DefaultApiSettings.post(SelectedEvent(item))
            }
            list.addView(row)
        }
    }

    override fun backPress() = requireActivity().currentScope.get<MainRouter>().back(1)

    companion object {
        fun newInstance() = EventFragment()
    }
}
