/*
 * Ties each tool type to a title string, a factory for its data and a factory for its view,
 * ShapeToolView unless another is given. create() builds the data with this entry and 0, then
 * wraps it in the view. ToolsRenderer.start adds the result to its tools. ShapeToolView picks a
 * tool's segments by this type, so an entry without a case there is drawn as one line from the
 * first to the second point.
 */
package com.lorrerel.view.main.chart.proChart.renderers.drawings.drawingCache

import com.lorrerel.brazil.R
import com.lorrerel.view.main.chart.proChart.renderers.drawings.drawingCache.gan.GannFanDataCacheTool
import com.lorrerel.view.main.chart.proChart.renderers.drawings.drawingCache.gan.GannGridDataCacheTool
import com.lorrerel.view.main.chart.proChart.renderers.drawings.drawingCache.gan.GannLineDataCacheTool
import com.lorrerel.view.main.chart.proChart.renderers.drawings.drawingCache.lines.AndrewsPitchforkDataCacheTool
import com.lorrerel.view.main.chart.proChart.renderers.drawings.drawingCache.lines.HorizontalLineDataCacheTool
import com.lorrerel.view.main.chart.proChart.renderers.drawings.drawingCache.lines.LineDataCacheTool
import com.lorrerel.view.main.chart.proChart.renderers.drawings.drawingCache.lines.PriceChannelDataCacheTool
import com.lorrerel.view.main.chart.proChart.renderers.drawings.drawingCache.lines.VerticalLineDataCacheTool
import com.lorrerel.view.main.chart.proChart.renderers.drawings.drawingCache.polygon.PolygonDataCacheTool
import com.lorrerel.view.main.chart.proChart.renderers.drawings.drawingCache.polygon.RectangleDataCacheTool
import com.lorrerel.view.main.chart.proChart.renderers.drawings.drawingCache.polygon.TriangleDataCacheTool
import com.lorrerel.view.main.chart.proChart.renderers.drawings.drawingView.ShapeToolView
import com.lorrerel.view.main.chart.proChart.renderers.drawings.drawingView.ToolView
import com.lorrerel.view.main.chart.proChart.renderers.drawings.drawingView.lines.VerticalLineToolView
import com.lorrerel.view.main.chart.proChart.renderers.drawings.drawingView.polygon.PolygonToolView

/** The drawing tools the chart's side menu offers: the data and the view of each. */
enum class EDrawing(val titleResId: Int, private val cache: (EDrawing, Int) -> DataCacheTool,
                    private val view: (DataCacheTool) -> ToolView = ::ShapeToolView) {
    /**
     * Uses the default case in ShapeToolView: a single segment between two points.
     */
    LINE(R.string.drawing_line, ::LineDataCacheTool),
    /**
     * Drawn across the area's full width at the first point's y, ray mode or not.
     */
    HORIZONTAL_LINE(R.string.drawing_horizontal_line, ::HorizontalLineDataCacheTool),
    /**
     * Has its own view instead of ShapeToolView.
     */
    VERTICAL_LINE(R.string.drawing_vertical_line, ::VerticalLineDataCacheTool, ::VerticalLineToolView),
    /**
     * Two parallel lines: the first two points give the direction, and the third point starts the
     * copy.
     */
    PRICE_CHANNEL(R.string.drawing_price_channel, ::PriceChannelDataCacheTool),
    ANDREWS_PITCHFORK(R.string.drawing_andrews_pitchfork, ::AndrewsPitchforkDataCacheTool),
    RECTANGLE(R.string.drawing_rectangle, ::RectangleDataCacheTool),
    /**
     * Triangle and polygon both use PolygonToolView rather than the segment rules in
     * ShapeToolView.
     */
    TRIANGLE(R.string.drawing_triangle, ::TriangleDataCacheTool, ::PolygonToolView),
    POLYGON(R.string.drawing_polygon, ::PolygonDataCacheTool, ::PolygonToolView),
    GANN_FAN(R.string.drawing_gann_fan, ::GannFanDataCacheTool),
    GANN_GRID(R.string.drawing_gann_grid, ::GannGridDataCacheTool),
    GANN_LINE(R.string.drawing_gann_line, ::GannLineDataCacheTool);

    /** A new tool of this type, with no points yet. */
    fun create(): ToolView = view(cache(this, 0))
}
