package com.lorrerel.view.main

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.lorrerel.brazil.R
import org.koin.android.scope.currentScope
import java.lang.ref.WeakReference

/**
 * The main screen after sign-in: MainRouter puts its pages into main_container, and on tablets detail_container;
 * the bottom menu opens the watchlist, positions and assets, orders and more.
 */
class MainActivity : AppCompatActivity() {
    private val router: MainRouter by currentScope.inject()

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
    }

    fun setBottomMenuVisible(visible: Boolean) {
        findViewById<View>(R.id.bottomMenu).visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onBackPressed() = router.onBackPress()
}
