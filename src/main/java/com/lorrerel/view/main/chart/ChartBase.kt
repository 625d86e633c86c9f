package com.lorrerel.view.main.chart

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.lorrerel.core.app.settings.AppSettings
import com.lorrerel.profinanceapi.asset.Account
import com.lorrerel.profinanceapi.asset.SymbolInfo

/** The base view of a chart: the instrument it shows, for the account orders are entered for. */
open class ChartBase(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var symbol: SymbolInfo? = null
    val symbolID get() = symbol?.symbolId
    val account: Account? get() = AppSettings.getAccount()
    val settings = Settings()
    var chartListener: ChartListener? = null

    init {
        setWillNotDraw(false)
    }

    fun interface ChartListener {
        fun onEmptyAreaTap()
    }

    /** What the chart settings let the chart show. */
    class Settings {
        fun showOrders() = AppSettings.getChartSettings().isShowOrders
        fun showPositions() = AppSettings.getChartSettings().isShowPositions
        fun useTradingToolsInAutoScale() = AppSettings.getChartSettings().isFitOrdersPositions
    }
}
