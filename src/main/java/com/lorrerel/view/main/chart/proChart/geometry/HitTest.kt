package com.lorrerel.view.main.chart.proChart.geometry

import kotlin.math.hypot

/** Distances of touch points to what the chart draws. */
object HitTest {
    /** The distance from (x, y) to the segment from p1 to p2, each [x, y]. */
    fun distanceToSegment(p1: List<Double>, p2: List<Double>, x: Float, y: Float): Double {
        val dx = p2[0] - p1[0]
        val dy = p2[1] - p1[1]
        val length = dx * dx + dy * dy
        val t = if (length == 0.0) 0.0 else (((x - p1[0]) * dx + (y - p1[1]) * dy) / length).coerceIn(0.0, 1.0)
        return hypot(x - (p1[0] + t * dx), y - (p1[1] + t * dy))
    }
}
