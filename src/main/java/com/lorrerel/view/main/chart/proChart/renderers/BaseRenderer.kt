package com.lorrerel.view.main.chart.proChart.renderers

import android.graphics.Canvas
import com.lorrerel.utils.DoubleRef
import com.lorrerel.view.main.chart.ChartBase
import com.lorrerel.view.main.chart.ChartWindow
import com.lorrerel.view.main.chart.ViewLayer
import com.lorrerel.view.main.chart.WindowContainer

/** Draws a part of a chart on its layer and may widen the price range of a window. */
open class BaseRenderer(protected val chartBase: ChartBase) {
    open fun draw(layer: ViewLayer, canvas: Canvas, window: ChartWindow?, windowsContainer: WindowContainer?) {
    }

    /** Widens min and max to what it shows in the window; false when it shows nothing there. */
    open fun findMinMax(min: DoubleRef, max: DoubleRef, topOffsets: MutableMap<Double, Float>,
                        bottomOffsets: MutableMap<Double, Float>, window: ChartWindow): Boolean = false
}
