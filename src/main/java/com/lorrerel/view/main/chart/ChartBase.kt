package com.lorrerel.view.main.chart

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.lorrerel.profinanceapi.asset.SymbolInfo

/** The base view of a chart: the instrument it shows. */
open class ChartBase(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var symbol: SymbolInfo? = null

    init {
        setWillNotDraw(false)
    }
}
