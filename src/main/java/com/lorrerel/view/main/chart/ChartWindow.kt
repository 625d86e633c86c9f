package com.lorrerel.view.main.chart

import android.graphics.Canvas
import android.graphics.RectF
import com.lorrerel.utils.DoubleRef
import com.lorrerel.view.main.chart.proChart.XYChartBase
import com.lorrerel.view.main.chart.proChart.renderers.BaseRenderer
import com.lorrerel.view.main.chart.proChart.renderers.IndicatorsRenderer
import com.lorrerel.view.main.chart.proChart.renderers.ToolsRenderer
import com.lorrerel.view.main.chart.proChart.scale.PriceScale

/** One pane of a chart: its rectangle, the plot area left of its price scale, and what it draws there. */
class ChartWindow(val chart: XYChartBase, val isMain: Boolean) {
    val rectangle = RectF()
    val chartArea = RectF()
    val heightRatio = 1f
    val priceScale = PriceScale(this)
    val indicatorsRenderer = IndicatorsRenderer(chart)
    val toolsRenderer = ToolsRenderer(chart)
    val renderers = mutableListOf<BaseRenderer>()

    fun layout() {
        chartArea.set(rectangle.left, rectangle.top, rectangle.right - priceScale.width, rectangle.bottom)
    }

    fun draw(layer: ViewLayer, canvas: Canvas) {
        priceScale.draw(layer, canvas)
        for (renderer in renderers + indicatorsRenderer + toolsRenderer) {
            renderer.draw(layer, canvas, this, chart.windowsContainer)
        }
    }

    /** Fits the price scale to what the renderers show (each widening a range of its own); an empty window keeps its range. */
    fun calculateMinMax() {
        var min = Double.MAX_VALUE
        var max = -Double.MAX_VALUE
        for (renderer in renderers.filter { it.useInAutoScale }) {
            val low = DoubleRef(Double.MAX_VALUE)
            val high = DoubleRef(-Double.MAX_VALUE)
            if (renderer.findMinMax(low, high, mutableMapOf(), mutableMapOf(), this) && low.value <= high.value) {
                min = minOf(min, low.value)
                max = maxOf(max, high.value)
            }
        }
        if (min <= max) priceScale.setRange(min, max)
    }

    fun needRedrawPriceScale() = priceScale.changed
}
