package com.lorrerel.view.main.chart.proChart.renderers

import android.graphics.Canvas
import android.view.MotionEvent
import com.lorrerel.utils.DoubleRef
import com.lorrerel.view.main.chart.ChartBase
import com.lorrerel.view.main.chart.ChartWindow
import com.lorrerel.view.main.chart.ViewLayer
import com.lorrerel.view.main.chart.WindowContainer

/** Draws a part of a chart on its layer, may widen the price range of a window and take touches. */
open class BaseRenderer(protected val chartBase: ChartBase) {
    /** Whether what it shows widens the price range. */
    open val useInAutoScale: Boolean get() = true

    open fun draw(layer: ViewLayer, canvas: Canvas, window: ChartWindow?, windowsContainer: WindowContainer?) {
    }

    /** Widens min and max to what it shows in the window; false when it shows nothing there. */
    open fun findMinMax(min: DoubleRef, max: DoubleRef, topOffsets: MutableMap<Double, Float>,
                        bottomOffsets: MutableMap<Double, Float>, window: ChartWindow): Boolean = false

    /** A touch (down, move, up); true when it took it. */
    open fun processTap(event: MotionEvent): Boolean = false

    open fun processSingleTap(event: MotionEvent): Boolean = false

    open fun pressLong(event: MotionEvent): Boolean = false
}
