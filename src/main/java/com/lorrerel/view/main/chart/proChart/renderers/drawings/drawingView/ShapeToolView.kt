/*
 * Turns a tool's screen points into line segments chosen by its type and draws them, filled
 * underneath for fillable tools. The hit test uses the same segments: a touch within hitTestSize
 * of any segment selects the tool. Screen points must be laid out first, which ToolsRenderer does.
 * ToolsRenderer calls draw and isSelectCheck only on tools with their minimum points, and each
 * type reads as many points as its figure needs.
 */
package com.lorrerel.view.main.chart.proChart.renderers.drawings.drawingView

import android.graphics.Canvas
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import com.lorrerel.utils.drawing.RoundRectDrawer
import com.lorrerel.view.main.chart.ChartWindow
import com.lorrerel.view.main.chart.proChart.geometry.HitTest
import com.lorrerel.view.main.chart.proChart.renderers.drawings.drawingCache.DataCacheTool
import com.lorrerel.view.main.chart.proChart.renderers.drawings.drawingCache.DataCacheToolRayType
import com.lorrerel.view.main.chart.proChart.renderers.drawings.drawingCache.EDrawing
import com.lorrerel.view.main.chart.proChart.renderers.drawings.drawingCache.FillableDataCacheTool
import kotlin.math.hypot
import kotlin.math.max

/** A tool drawn as straight segments from its points: line, horizontal line, price channel, pitchfork, rectangle, Gann figures. */
class ShapeToolView(dataCacheTool: DataCacheTool) : ToolView(dataCacheTool) {
    private val path = Path()

    override fun draw(canvas: Canvas, ww: ChartWindow) {
        val segments = segments(ww.chartArea)
        // The fill polygon runs through the start points of the segments; for a rectangle, these
        // are its four corners.
        if ((dataCacheTool as? FillableDataCacheTool)?.fill == true) {
            RoundRectDrawer.drawPolygon(canvas, fillPen, segments.map { PointF(it[0], it[1]) }, true)
        }
        for (s in segments) {
            RoundRectDrawer.drawLine(canvas, path, pen.paint, s[0], s[1], s[2], s[3])
        }
        super.draw(canvas, ww)
    }

    override fun isSelectCheck(x: Float, y: Float, screenRect: RectF) = segments(screenRect).any {
        HitTest.distanceToSegment(listOf(it[0].toDouble(), it[1].toDouble()), listOf(it[2].toDouble(), it[3].toDouble()), x, y) <= hitTestSize
    }

    /** The figure's segments [x1, y1, x2, y2] in the area; a ray runs on past its second point beyond the area. */
    private fun segments(area: RectF): List<FloatArray> {
        // Copies the screen points to floats once, for all the segment maths.
        val p = List(screenPoints.count) { PointF(screenPoints[it][0].toFloat(), screenPoints[it][1].toFloat()) }
        val ray = dataCacheTool.rayType == DataCacheToolRayType.RAY
        fun line(a: PointF, dx: Float, dy: Float): FloatArray {
            // A ray is stretched to at least width + height, which is longer than the area's
            // diagonal, so it reaches the edge from any start inside. Area 800×400 with dx 30, dy
            // 40: hypot is 50, k = 1200 / 50 = 24, and the end is a + (720, 960). A zero-length or
            // non-ray segment keeps k = 1.
            val k = if (ray && hypot(dx, dy) > 0) max(1f, (area.width() + area.height()) / hypot(dx, dy)) else 1f
            return floatArrayOf(a.x, a.y, a.x + dx * k, a.y + dy * k)
        }
        fun to(a: PointF, b: PointF) = line(a, b.x - a.x, b.y - a.y)
        val a = p[0]
        return when (dataCacheTool.toolType) {
            EDrawing.HORIZONTAL_LINE -> listOf(floatArrayOf(area.left, a.y, area.right, a.y))
            // The second line starts at the third point with the same direction and length as the
            // first to the second point.
            EDrawing.PRICE_CHANNEL -> listOf(to(a, p[1]), line(p[2], p[1].x - a.x, p[1].y - a.y))
            EDrawing.ANDREWS_PITCHFORK -> {
                // median is the vector from the first point to the midpoint of the other two. With
                // a (0,0), p1 (100,50) and p2 (100,150), median is (100,100). The three parallel
                // lines start at a, p1 and p2, and a fourth segment joins p1 and p2.
                val median = PointF((p[1].x + p[2].x) / 2 - a.x, (p[1].y + p[2].y) / 2 - a.y)
                listOf(line(a, median.x, median.y), line(p[1], median.x, median.y), line(p[2], median.x, median.y),
                    floatArrayOf(p[1].x, p[1].y, p[2].x, p[2].y))
            }
            // The corners come from two opposite points. The fourth side closes back to the first
            // corner through % 4.
            EDrawing.RECTANGLE -> listOf(PointF(a.x, a.y), PointF(p[1].x, a.y), p[1], PointF(a.x, p[1].y)).let { c ->
                c.indices.map { to(c[it], c[(it + 1) % 4]) }
            }
            // the 1x1 line up from the point to the right edge
            EDrawing.GANN_LINE -> listOf(line(a, area.right - a.x, a.x - area.right))
            // Each ratio scales only the vertical step. With a (0,0), p1 (100,-100) and ratio 2,
            // the line heads along (100,-200).
            EDrawing.GANN_FAN -> FAN.map { line(a, p[1].x - a.x, (p[1].y - a.y) * it) }
            // Nine base points lie on the first point's horizontal, at multiples -4 to 4 of the
            // time step between the points. Each gets the line toward p1's direction and its
            // mirror in y, making 18 lines. With a step of 50, the base points run from a.x - 200
            // to a.x + 200.
            EDrawing.GANN_GRID -> (-GRID..GRID).flatMap {
                val b = PointF(a.x + it * (p[1].x - a.x), a.y)
                listOf(line(b, p[1].x - a.x, p[1].y - a.y), line(b, p[1].x - a.x, a.y - p[1].y))
            }
            else -> listOf(to(a, p[1]))
        }
    }

    companion object {
        /** The price steps of the fan's lines to one of the time step between its points. */
        val FAN = listOf(1 / 8f, 1 / 4f, 1 / 3f, 1 / 2f, 1f, 2f, 3f, 4f, 8f)
        /** The grid's lines each side of its first point. */
        const val GRID = 4
    }
}
