/*
 * Holds a tool's points as [time, price] double pairs, the count bounds subclasses override, and
 * its ray and selection modes. ToolsRenderer adds points through addPoint while placing and shifts
 * them through move while the handle is dragged. The bounds decide when a tool is drawn and when
 * placing stops.
 */
package com.lorrerel.view.main.chart.proChart.renderers.drawings.drawingCache

/**
 * The data of one drawing tool: its type and its points, each [time in ms, price]. It takes points up to its
 * maximum and is drawn from its minimum on.
 */
abstract class DataCacheTool(val toolType: EDrawing, pointsLevel: Int) {
    /**
     * The arrays are mutable, and move changes them in place.
     */
    val points = ArrayList<DoubleArray>()
    var rayType = DataCacheToolRayType.NONE
    var selectionMode = SelectionModeEnum.XY

    open val minPointsCount: Int get() = 1
    open val maxPointCount: Int get() = 2

    /** Has its minimum of points, so it can be drawn. */
    val isDrawable get() = points.size >= minPointsCount

    /** Takes the point when it has fewer than its maximum. */
    fun addPoint(time: Long, price: Double): Boolean =
        (points.size < maxPointCount).also { if (it) points.add(doubleArrayOf(time.toDouble(), price)) }

    /** Moves every point by the time and price; in selection mode X the prices stay. */
    fun move(time: Long, price: Double) {
        for (point in points) {
            // The Long time offset is added to the double time in ms.
            point[0] += time
            if (selectionMode == SelectionModeEnum.XY) point[1] += price
        }
    }

    open fun initBlock() {
        rayType = DataCacheToolRayType.NONE
        selectionMode = SelectionModeEnum.XY
    }

    init {
        // Runs from the base constructor, so a subclass override runs before that subclass's own
        // properties are set.
        initBlock()
    }
}
