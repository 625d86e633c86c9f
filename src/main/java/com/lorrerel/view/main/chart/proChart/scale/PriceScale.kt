/*
 * Maps prices to y and back for one chart window and draws its price labels. setRange takes the
 * data's low and high and pads them, priceToY and valueByY share that padded range, and draw
 * labels it on the background layer.
 */
package com.lorrerel.view.main.chart.proChart.scale

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.lorrerel.view.main.chart.ChartWindow
import com.lorrerel.view.main.chart.ViewLayer

/** The price axis of a window: maps prices to y in its plot area and writes five prices at its right. */
class PriceScale(private val window: ChartWindow) {
    private val density = window.chart.resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 11 * density; color = Color.DKGRAY }
    val width = 56 * density
    var min = 0.0
        private set
    var max = 1.0
        private set
    /** The last setRange moved the range. */
    var changed = false
        private set

    /** Shows min to max with a tenth of the range free above and below. */
    fun setRange(min: Double, max: Double) {
        // A tenth of the span pads each side; for data from 100 to 110 the range becomes 99 to
        // 111. A flat range, such as 100 to 100, is padded by 1 plus a tiny amount on each side,
        // so max - min never reaches zero.
        val margin = if (max > min) (max - min) / 10 else Math.abs(max) / 100 + 1e-9
        changed = this.min != min - margin || this.max != max + margin
        this.min = min - margin
        this.max = max + margin
    }

    /**
     * The scale is linear: min sits at the area's bottom and max at its top.
     */
    fun priceToY(price: Double): Float =
        window.chartArea.bottom - ((price - min) / (max - min) * window.chartArea.height()).toFloat()

    /**
     * The inverse of priceToY.
     */
    fun valueByY(y: Float): Double = min + (window.chartArea.bottom - y) / window.chartArea.height() * (max - min)

    fun draw(layer: ViewLayer, canvas: Canvas) {
        val symbol = window.chart.symbol ?: return
        if (layer != ViewLayer.BACKGROUND) return
        // Labels are placed at the five inner sixths, so none falls on the padded edges.
        for (i in 1..5) {
            val price = min + (max - min) * i / 6
            canvas.drawText(symbol.formatPrice(price, false, false), window.chartArea.right + 4 * density, priceToY(price), paint)
        }
    }
}
