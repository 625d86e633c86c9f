/*
 * Is the base of a tool's view. It holds the screen points ToolsRenderer lays out in the order of
 * the data points, pens all in one colour, and the touch distance. Subclasses supply the figure
 * and the hit test. drawAllPoints marks each screen point with a 5dp circle, used while placing
 * and, by default, for the selection.
 */
package com.lorrerel.view.main.chart.proChart.renderers.drawings.drawingView

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import com.lorrerel.utils.canvas.Pen
import com.lorrerel.utils.extensions.NumberFormatKt.getDp
import com.lorrerel.view.main.chart.ChartWindow
import com.lorrerel.view.main.chart.proChart.renderers.drawings.drawingCache.DataCacheTool

/** A point of a tool on the screen: get(0) is its x, get(1) its y. */
class ScreenPoint(private val x: Double, private val y: Double) {
    /**
     * Any index other than 0 gives y.
     */
    operator fun get(i: Int) = if (i == 0) x else y
}

/** The screen points of a tool, in the order of its points. */
class ScreenPoints : ArrayList<ScreenPoint>() {
    val count get() = size
}

/** A drawing tool on a chart window: its points on the screen, its figure and whether a touch falls on it. */
abstract class ToolView(val dataCacheTool: DataCacheTool) {
    /** Set by the tools renderer before each draw and hit test. */
    val screenPoints = ScreenPoints()
    val pen = pen(Paint.Style.STROKE, 2, COLOR)
    /**
     * ANDing with 0x30FFFFFF keeps the colour and sets the alpha byte to 0x30 (the halo below gets
     * 0x40), so fill and halo are see-through.
     */
    val fillPen = pen(Paint.Style.FILL, 0, COLOR and 0x30FFFFFF)
    val penHighlight = pen(Paint.Style.STROKE, 3, COLOR)
    val penHalo = pen(Paint.Style.STROKE, 10, COLOR and 0x40FFFFFF)
    /**
     * A touch this close to a segment or to the first point counts as on it.
     */
    val hitTestSize = getDp(12)

    /** What every tool draws over its figure: nothing. */
    open fun draw(canvas: Canvas, ww: ChartWindow) {
    }

    /**
     * By default, a selected tool shows the same point circles as one being placed.
     */
    open fun drawSelection(canvas: Canvas, ww: ChartWindow) = drawAllPoints(canvas, ww)

    abstract fun isSelectCheck(x: Float, y: Float, screenRect: RectF): Boolean

    /** Restores what a tool read back from JSON lacks. */
    open fun gsonPostProcess() {
    }

    fun drawAllPoints(canvas: Canvas, ww: ChartWindow) {
        for (point in screenPoints) {
            canvas.drawCircle(point[0].toFloat(), point[1].toFloat(), getDp(5), penHighlight.paint)
        }
    }

    /** True when the point cannot be drawn: a coordinate is not finite. */
    fun checkFiniteMagnitude(x: Float, y: Float) = !x.isFinite() || !y.isFinite()

    /**
     * Widths are given in dp: 2 for lines, 3 for highlight circles, 10 for the halo and 0 for the
     * fill.
     */
    private fun pen(style: Paint.Style, width: Int, color: Int) = Pen().apply {
        paint.style = style
        paint.strokeWidth = getDp(width)
        paint.color = color
    }

    companion object {
        const val COLOR = 0xFF1E88E5.toInt()
    }
}
