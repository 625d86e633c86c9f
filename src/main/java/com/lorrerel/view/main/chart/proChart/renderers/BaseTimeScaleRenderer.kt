/*
 * Draws time labels along the bottom of a ProChart's series, and only on the background layer.
 * Periods below 1440 get hours and minutes; longer periods get day and month. Labels go on every
 * step-th bar, counted back from the last bar. The newest bar always gets a label, and each label
 * stays on its bar as new bars arrive.
 */
package com.lorrerel.view.main.chart.proChart.renderers

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import com.lorrerel.view.main.chart.ChartWindow
import com.lorrerel.view.main.chart.ViewLayer
import com.lorrerel.view.main.chart.WindowContainer
import com.lorrerel.view.main.chart.proChart.ProChart
import com.lorrerel.view.main.chart.proChart.XYChartBase
import java.text.SimpleDateFormat
import java.util.Locale

/** The time axis under the windows: the times of bars about 70dp apart, as hours and minutes, or days under daily bars. */
open class BaseTimeScaleRenderer(chart: XYChartBase) : BaseRenderer(chart) {
    private val density = chart.resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 11 * density; color = Color.DKGRAY }
    /**
     * The band's height in pixels, 20dp. Labels sit 6dp above rectangle's bottom, so rectangle's
     * bounds decide where they land.
     */
    val height = 20 * density
    val rectangle = RectF()

    override fun draw(layer: ViewLayer, canvas: Canvas, window: ChartWindow?, windowsContainer: WindowContainer?) {
        val series = (chartBase as? ProChart)?.series ?: return
        if (layer != ViewLayer.BACKGROUND) return
        val format = SimpleDateFormat(if (series.timeFrameInfo.period() < 1440) "HH:mm" else "dd/MM", Locale.getDefault())
        // This is how many bars fit in about 70dp, never fewer than one. With density 2 and
        // barWidth 10, 140 / 10 = 14, so every 14th bar gets a label. With barWidth 200, 0.7
        // truncates to 0 and is raised to 1, so every bar gets one.
        val step = maxOf(1, (70 * density / series.barWidth).toInt())
        for (i in series.visible()) {
            // Counting from the last bar keeps labels fixed to their bars. With 100 bars and step
            // 14, bars 99, 85, 71 and so on get labels.
            if ((series.bars.size - 1 - i) % step == 0) {
                // The text starts 14dp left of the bar's x so that it sits roughly around the bar.
                canvas.drawText(format.format(series.bars[i].leftTime), series.x(i) - 14 * density, rectangle.bottom - 6 * density, paint)
            }
        }
    }
}
