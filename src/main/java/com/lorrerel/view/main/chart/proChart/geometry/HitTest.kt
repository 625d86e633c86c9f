package com.lorrerel.view.main.chart.proChart.geometry

import com.lorrerel.view.main.chart.proChart.renderers.drawings.drawingView.ScreenPoint
import kotlin.math.hypot

/** Distances of touch points to what the chart draws. */
object HitTest {
    /** The distance from (x, y) to the segment from p1 to p2, each [x, y]. */
    fun distanceToSegment(p1: List<Double>, p2: List<Double>, x: Float, y: Float) = distance(p1[0], p1[1], p2[0], p2[1], x, y)

    fun distanceToSegment(p1: ScreenPoint, p2: ScreenPoint, x: Float, y: Float) = distance(p1[0], p1[1], p2[0], p2[1], x, y)

    private fun distance(x1: Double, y1: Double, x2: Double, y2: Double, x: Float, y: Float): Double {
        val dx = x2 - x1
        val dy = y2 - y1
        val length = dx * dx + dy * dy
        val t = if (length == 0.0) 0.0 else (((x - x1) * dx + (y - y1) * dy) / length).coerceIn(0.0, 1.0)
        return hypot(x - (x1 + t * dx), y - (y1 + t * dy))
    }
}
