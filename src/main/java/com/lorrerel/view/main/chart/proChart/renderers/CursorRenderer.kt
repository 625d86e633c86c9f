/*
 * Keeps the finger's point, set from outside, and on the cursor layer draws two lines inside the
 * window's chart area. The vertical line goes through the bar under the finger's x, and the
 * horizontal line is at the finger's y. info() gives text for the same bar, with one part per
 * ChartCrosshairInfoData entry in declaration order, each formatted by the chart's symbol. A null
 * point, no bar under the finger or no window draws nothing, and info() also gives null with no
 * symbol.
 */
package com.lorrerel.view.main.chart.proChart.renderers

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import com.lorrerel.core.models.processors.ChartCrosshairInfoData
import com.lorrerel.view.main.chart.ChartWindow
import com.lorrerel.view.main.chart.ViewLayer
import com.lorrerel.view.main.chart.WindowContainer
import com.lorrerel.view.main.chart.proChart.ProChart
import com.lorrerel.view.main.chart.proChart.XYChartBase
import com.lorrerel.view.main.chart.proChart.series.SeriesBar

/** The crosshair at the finger: lines through the bar under it and the finger's price, and that bar's values. */
class CursorRenderer(chart: XYChartBase) : BaseRenderer(chart) {
    /** Where the finger is, null when it is up. */
    var point: PointF? = null
    /**
     * Stroke width is 1dp in pixels.
     */
    private val paint = Paint().apply { color = Color.BLACK; strokeWidth = chart.resources.displayMetrics.density }

    /**
     * Looks the bar up by the finger's x through the series. chartBase must be a ProChart here, or
     * the cast throws.
     */
    fun bar(): SeriesBar? = point?.let { (chartBase as ProChart).series.barAt(it.x) }

    /** The labelled values of the bar under the finger, null when there is none. */
    fun info(): String? {
        val bar = bar() ?: return null
        val symbol = chartBase.symbol ?: return null
        // Parts are joined by two spaces. Each part is the entry's string resource, a space, then
        // the value. For a bar with high 10.5 and low 10.0, HIGH_MINUS_LOW gives 0.5 before
        // formatting.
        return ChartCrosshairInfoData.values().joinToString("  ") {
            val value = when (it) {
                ChartCrosshairInfoData.OPEN -> bar.open
                ChartCrosshairInfoData.HIGH -> bar.high
                ChartCrosshairInfoData.LOW -> bar.low
                ChartCrosshairInfoData.CLOSE -> bar.close
                ChartCrosshairInfoData.HIGH_MINUS_LOW -> bar.high - bar.low
            }
            chartBase.context.getString(it.strResId) + " " + symbol.formatPrice(value, false, false)
        }
    }

    override fun draw(layer: ViewLayer, canvas: Canvas, window: ChartWindow?, windowsContainer: WindowContainer?) {
        val point = point ?: return
        val area = window?.chartArea ?: return
        val series = (chartBase as ProChart).series
        // The vertical line snaps to the bar's x from its index rather than following the finger's
        // x. These early returns run on every layer before the layer check.
        val index = series.bars.indexOf(bar() ?: return)
        if (layer != ViewLayer.CURSOR) return
        canvas.drawLine(series.x(index), area.top, series.x(index), area.bottom, paint)
        // The horizontal line follows the finger's exact y, across the full width of the area.
        canvas.drawLine(area.left, point.y, area.right, point.y, paint)
    }
}
