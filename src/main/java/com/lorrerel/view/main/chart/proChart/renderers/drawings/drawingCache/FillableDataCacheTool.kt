/*
 * Marks a tool whose segments ShapeToolView fills underneath; fill is always true.
 */
package com.lorrerel.view.main.chart.proChart.renderers.drawings.drawingCache

/** A tool that encloses an area, drawn filled. */
abstract class FillableDataCacheTool(toolType: EDrawing, pointsLevel: Int) : DataCacheTool(toolType, pointsLevel) {
    val fill = true
}
