package com.lorrerel.view.main

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.lorrerel.brazil.R
import com.lorrerel.core.app.events.DefaultApiSettings
import com.lorrerel.core.models.data.TradeEvent
import com.lorrerel.profinanceapi.AppServices
import com.lorrerel.profinanceapi.feedmodels.BrokerMessage
import com.lorrerel.view.main.brokermessage.BrokerMessageFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import org.koin.android.scope.currentScope
import java.lang.ref.WeakReference

/**
 * The main screen after sign-in: MainRouter puts its pages into main_container, and on tablets detail_container;
 * the bottom menu opens the watchlist, positions and assets, orders and more. It shows the session's broker messages,
 * and opens the deal ticket of each fill.
 */
class MainActivity : AppCompatActivity() {
    private val router: MainRouter by currentScope.inject()
    private val disposables = CompositeDisposable()
    /** The data of the session this screen began with. */
    private val session = AppServices.ServerApi.repositoryManager.dataCache

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        router.init(WeakReference(this), WeakReference(supportFragmentManager))
        findViewById<View>(R.id.btnWatchlist).setOnClickListener { router.goToWatchlist() }
        findViewById<View>(R.id.btnPositionsAndAssets).setOnClickListener { router.goToPositionsAndAssets() }
        findViewById<View>(R.id.btnOrders).setOnClickListener { router.goToOrders() }
        findViewById<View>(R.id.btnMore).setOnClickListener { router.goToMore() }
        if (savedInstanceState == null) {
            router.goToWatchlist()
        }
        disposables.add(DefaultApiSettings.observe(TradeEvent::class.java).filter { it.type == TradeEvent.Type.FILLED }
            .observeOn(AndroidSchedulers.mainThread()).subscribe { router.goToDealTickets(it.id, false) })
        disposables.add(DefaultApiSettings.observe(BrokerMessage::class.java)
            .observeOn(AndroidSchedulers.mainThread()).subscribe { showBrokerMessages() })
        showBrokerMessages()
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    fun setBottomMenuVisible(visible: Boolean) {
        findViewById<View>(R.id.bottomMenu).visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onBackPressed() = router.onBackPress()

    /** Shows the session's next broker message in a dialog, once none shows: BrokerMessageFragment calls it again when closed. */
    fun showBrokerMessages() {
        if (isDestroyed || supportFragmentManager.findFragmentByTag(BROKER_MESSAGE)?.isAdded == true) return
        session.brokerMessages.poll()?.let { router.showDialog(BrokerMessageFragment.newInstance(it.title, it.text), BROKER_MESSAGE) }
    }

    private companion object {
        const val BROKER_MESSAGE = "BrokerMessageFragment"
    }
}
