/*
 * Holds the chart's bars and draws them in the main window. setHistory builds the bars from loaded
 * quotes, and add extends them with live quotes. Each bar has a fixed width, and the newest bar
 * sits at the right edge of the area. x, barAt, timeToX and xToTime convert between indices, times
 * and pixels on that layout. findMinMax feeds the visible bars' range to the price scale, whose
 * priceToY places the candles in draw.
 */
package com.lorrerel.view.main.chart.proChart.series

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.lorrerel.brazil.R
import com.lorrerel.core.app.settings.AppSettings
import com.lorrerel.profinanceapi.models.enums.EQuoteBarType
import com.lorrerel.profinanceapi.models.enums.ESubscribeLevel
import com.lorrerel.profinanceapi.models.records.Quote
import com.lorrerel.profinanceapi.models.records.TimeFrameInfo
import com.lorrerel.utils.DoubleRef
import com.lorrerel.utils.enums.EWatermarkMode
import com.lorrerel.utils.extensions.getColorFromAttr
import com.lorrerel.view.main.chart.ChartWindow
import com.lorrerel.view.main.chart.ViewLayer
import com.lorrerel.view.main.chart.WindowContainer
import com.lorrerel.view.main.chart.proChart.BaseInterval
import com.lorrerel.view.main.chart.proChart.ProChart
import com.lorrerel.view.main.chart.proChart.QuoteHolder
import com.lorrerel.view.main.chart.proChart.renderers.BaseRenderer
import java.util.Calendar
import java.util.TimeZone
import kotlin.math.floor

/**
 * The bars of the chart's instrument in its period, laid out from the right edge of the main window at a fixed width:
 * candles, the volume under them when the chart settings show it, and the watermark they choose.
 */
class TerceraChartCashItemSeries(private val chart: ProChart) : BaseRenderer(chart) {
    val bars = ArrayList<SeriesBar>()
    var timeFrameInfo = TimeFrameInfo(1, EQuoteBarType.TRADE)
    /**
     * Bar periods are computed in UTC.
     */
    private val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
    private val density = chart.resources.displayMetrics.density
    /**
     * Bars keep a width of 8 dp and do not scale with zoom.
     */
    val barWidth = 8 * density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /** Makes the bars of the period of the loaded ones, merging those of one period in time order. */
    fun setHistory(holders: List<QuoteHolder>) {
        // Rebuilds everything, so a second call replaces the bars and does not append to them.
        bars.clear()
        for (holder in holders) {
            // The bid bar is used first and the ask bar as fallback. Holders with neither are
            // skipped.
            val bar = holder.bid ?: holder.ask ?: continue
            var target = bars.lastOrNull()
            // A new empty bar opens whenever the last one does not take this time, so loaded bars
            // must come in time order to merge.
            if (target == null || !target.validate(bar.leftTimeTicks)) {
                target = SeriesBar(bar.leftTimeTicks, timeFrameInfo.period(), calendar)
                bars.add(target)
            }
            target.mergeWith(bar, timeFrameInfo.chartMode())
        }
    }

    /** A live quote moves the last bar, or opens the next when it is past the last bar's period. */
    fun add(quote: Quote, level: ESubscribeLevel) {
        val last = bars.lastOrNull()
        // With no bars, or when add on the last bar returns 1, the quote opens a bar of its own.
        if (last == null || last.add(quote, level, timeFrameInfo) == 1) {
            bars.add(SeriesBar(quote, level, calendar, timeFrameInfo))
        }
    }

    private val area get() = chart.mainWindow.chartArea

    /** The indices of the bars that fit the main window. */
    fun visible(): IntRange = maxOf(0, bars.size - (area.width() / barWidth).toInt())..bars.lastIndex

    /**
     * The centre of the bar; the last index lies half a width left of the right edge.
     */
    fun x(index: Int) = area.right - (bars.size - index - 0.5f) * barWidth

    /** The bar at x, or null. */
    fun barAt(x: Float): SeriesBar? = bars.getOrNull(bars.size - 1 - floor((area.right - x) / barWidth).toInt())

    /** The x of a time (ms): by the bars' times, at the period's length a bar within and past them. */
    fun timeToX(time: Long): Float {
        // Uses the last bar starting at or before the time. A time before every bar falls back to
        // the first bar and lands left of its centre.
        val i = bars.indexOfLast { it.leftTimeTicks <= time }.coerceAtLeast(0)
        val left = bars.getOrNull(i)?.leftTimeTicks ?: return area.right
        // A bar's start time maps to its centre, and each further full period adds one bar width,
        // so times past the last bar keep extending to the right.
        return x(i) + (time - left).toFloat() / BaseInterval.getIntervalLength(timeFrameInfo.period()) * barWidth
    }

    /** The time (ms) at x, the inverse of timeToX. */
    fun xToTime(x: Float): Long {
        // The fractional bar index under x. The integer part picks the bar, clamped to the
        // existing ones, and the fraction adds that part of a period. With no bars the result is
        // 0.
        val index = bars.size - 0.5f - (area.right - x) / barWidth
        val i = floor(index).toInt().coerceIn(0, maxOf(0, bars.lastIndex))
        val left = bars.getOrNull(i)?.leftTimeTicks ?: return 0
        return left + ((index - i) * BaseInterval.getIntervalLength(timeFrameInfo.period())).toLong()
    }

    override fun findMinMax(min: DoubleRef, max: DoubleRef, topOffsets: MutableMap<Double, Float>,
                            bottomOffsets: MutableMap<Double, Float>, window: ChartWindow): Boolean {
        // Only on-screen bars set the range, so scrolling changes the scale.
        for (i in visible()) {
            min.value = minOf(min.value, bars[i].low)
            max.value = maxOf(max.value, bars[i].high)
        }
        // False when no bars are visible, so this series then adds no range.
        return !visible().isEmpty()
    }

    override fun draw(layer: ViewLayer, canvas: Canvas, window: ChartWindow?, windowsContainer: WindowContainer?) {
        val scale = window?.priceScale ?: return
        val settings = AppSettings.getChartSettings()
        // The watermark goes on the background layer, under the bars.
        if (layer == ViewLayer.BACKGROUND && settings.watermarkMode != EWatermarkMode.NONE) {
            val symbol = chart.symbol ?: return
            paint.color = settings.watermarkColor
            paint.textSize = 40 * density
            paint.textAlign = Paint.Align.CENTER
            canvas.drawText(symbol.name, area.centerX(), area.centerY(), paint)
            if (settings.watermarkMode == EWatermarkMode.SYMBOL_AND_DESCRIPTION) {
                paint.textSize = 16 * density
                canvas.drawText(symbol.description ?: "", area.centerX(), area.centerY() + 24 * density, paint)
            }
            // Restores left alignment because the same paint draws the bars next.
            paint.textAlign = Paint.Align.LEFT
        }
        if (layer != ViewLayer.MAIN) return
        // No visible bars means nothing to draw on the main layer.
        val maxVolume = visible().maxOfOrNull { bars[it].volume } ?: return
        for (i in visible()) {
            val bar = bars[i]
            val x = x(i)
            if (settings.isShowVolume && maxVolume > 0) {
                paint.color = VOLUME_COLOR
                // The highest visible volume fills a fifth of the area's height, and the others
                // scale to it.
                canvas.drawRect(x - barWidth * 0.35f, area.bottom - (bar.volume / maxVolume * area.height() / 5).toFloat(),
                    x + barWidth * 0.35f, area.bottom, paint)
            }
            // A bar that closes at or above its open takes the positive colour.
            paint.color = chart.context.getColorFromAttr(if (bar.close >= bar.open) R.attr.color_number_positive else R.attr.color_number_negative)
            canvas.drawRect(x - 0.5f * density, scale.priceToY(bar.high), x + 0.5f * density, scale.priceToY(bar.low), paint)
            val top = scale.priceToY(maxOf(bar.open, bar.close))
            // The body is kept at least 1 dp tall, so a bar with open equal to close still shows.
            canvas.drawRect(x - barWidth * 0.35f, top, x + barWidth * 0.35f, maxOf(scale.priceToY(minOf(bar.open, bar.close)), top + density), paint)
        }
    }

    companion object {
        val VOLUME_COLOR = Color.rgb(0x90, 0xA4, 0xAE)
    }
}
