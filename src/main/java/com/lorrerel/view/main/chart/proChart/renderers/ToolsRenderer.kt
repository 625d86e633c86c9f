/*
 * Turns touches into placing points, selecting, dragging and removing the window's drawing tools,
 * and draws them. Before each draw and each hit test, layout maps a tool's data points of time and
 * price onto the screen through the series and the window's price scale. Screen points are
 * therefore only as fresh as the last layout. Drawing the selected tool's menu records each
 * block's rect. processTouch reads those rects, so a tap on the menu relies on the previous draw.
 */
package com.lorrerel.view.main.chart.proChart.renderers

import android.graphics.Canvas
import android.graphics.PointF
import android.graphics.RectF
import android.view.MotionEvent
import com.lorrerel.utils.extensions.NumberFormatKt.getDp
import com.lorrerel.view.main.chart.ChartBase
import com.lorrerel.view.main.chart.ChartWindow
import com.lorrerel.view.main.chart.ViewLayer
import com.lorrerel.view.main.chart.WindowContainer
import com.lorrerel.view.main.chart.proChart.ProChart
import com.lorrerel.view.main.chart.proChart.renderers.blocks.DraggingBlock
import com.lorrerel.view.main.chart.proChart.renderers.blocks.IMenuBlock
import com.lorrerel.view.main.chart.proChart.renderers.blocks.RemoveBlock
import com.lorrerel.view.main.chart.proChart.renderers.drawings.drawingCache.EDrawing
import com.lorrerel.view.main.chart.proChart.renderers.drawings.drawingView.ScreenPoint
import com.lorrerel.view.main.chart.proChart.renderers.drawings.drawingView.ToolView
import kotlin.math.hypot

/**
 * The drawing tools of a window. Taps place the points of the tool picked in the side menu until it has its maximum
 * (or, past its minimum, a tap on its first point ends it). A tap on a drawn tool selects it and shows its menu:
 * dragging the menu's handle moves the tool, its other block removes it. A tap elsewhere deselects it.
 */
class ToolsRenderer(chart: ChartBase) : BaseRenderer(chart) {
    /**
     * These are kept in draw order: later tools are drawn on top, and hit finds them first.
     */
    val tools = ArrayList<ToolView>()
    /** The tool whose points the taps place. */
    var placing: ToolView? = null
        private set
    var selected: ToolView? = null
        private set
    /**
     * Order matters: processTouch treats menu[0] as the drag handle. The remove action returns
     * true only when a tool was selected.
     */
    val menu: List<IMenuBlock> = listOf(DraggingBlock(chart), RemoveBlock(chart) { selected?.let { removeTool(it) } != null })
    /** Where each menu block was drawn last. */
    val menuRects = HashMap<IMenuBlock, RectF>()
    /**
     * down is where a gesture this renderer took began; null means the gesture is not ours.
     * dragFrom is the last point of a drag that began on the handle.
     */
    private var down: PointF? = null
    private var dragFrom: PointF? = null
    private val series get() = (chartBase as ProChart).series

    /** Starts placing a new tool of the type; one left with too few points goes. */
    fun start(type: EDrawing) {
        // A tool still being placed is dropped only if it lacks its minimum points. One past its
        // minimum stays as drawn.
        placing?.let { if (!it.dataCacheTool.isDrawable) tools.remove(it) }
        placing = type.create().also { tools.add(it) }
        selected = null
    }

    fun removeTool(tool: ToolView) {
        tools.remove(tool)
        if (selected === tool) selected = null
    }

    override fun draw(layer: ViewLayer, canvas: Canvas, window: ChartWindow?, windowsContainer: WindowContainer?) {
        if (layer != ViewLayer.MAIN || window == null) return
        // The clip keeps figures, rays stretched past the area included, inside the chart area.
        canvas.save()
        canvas.clipRect(window.chartArea)
        for (tool in tools) {
            layout(tool, window)
            if (tool.dataCacheTool.isDrawable) tool.draw(canvas, window)
            // The selected tool shows its selection; a tool being placed shows dots on the points
            // it has so far.
            if (tool === selected) tool.drawSelection(canvas, window) else if (tool === placing) tool.drawAllPoints(canvas, window)
        }
        canvas.restore()
        // Cleared on each draw so that a menu no longer shown stops catching taps.
        menuRects.clear()
        val tool = selected ?: return
        val area = window.chartArea
        // The highest point on screen is the smallest y; a tool with no screen points gets no
        // menu.
        val top = tool.screenPoints.minByOrNull { it[1] } ?: return
        // The menu starts 60dp above the top point, clamped into the area. With density 2, the
        // area spanning x 0 to 1000 and y 0 to 800, and the top point at (950, 80): x becomes 1000
        // - 200 = 800, and y 80 - 120 = -40 becomes 0.
        var start = PointF(top[0].toFloat().coerceIn(area.left, area.right - MENU_WIDTH),
            (top[1].toFloat() - getDp(60)).coerceIn(area.top, area.bottom - getDp(40)))
        val blocks = menu.filter { it.visible() }
        blocks.forEachIndexed { i, block ->
            val rect = block.draw(canvas, window, start, i == 0, i == blocks.lastIndex, true)
            menuRects[block] = rect
            // Each block starts at the previous block's right edge, on the same row.
            start = PointF(rect.right, start.y)
        }
    }

    /** Takes a touch that places a point or falls on a tool or the selected tool's menu; true when it took it. */
    fun processTouch(event: MotionEvent, window: ChartWindow): Boolean {
        val point = PointF(event.x, event.y)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // A drag starts only when the press lands on the handle's rect from the last draw.
                dragFrom = point.takeIf { menuRects[menu[0]]?.contains(point.x, point.y) == true }
                // The gesture is taken while placing, while a tool is selected (so a tap elsewhere
                // can deselect it), or when the press falls on a tool.
                down = point.takeIf { placing != null || selected != null || hit(point, window) != null }
            }
            MotionEvent.ACTION_MOVE -> dragFrom?.let {
                // Moves by the time and price between the previous and current finger points, then
                // moves the reference point, so each move adds its own step. Nothing moves when no
                // tool is selected.
                selected?.dataCacheTool?.move(series.xToTime(point.x) - series.xToTime(it.x),
                    window.priceScale.valueByY(point.y) - window.priceScale.valueByY(it.y))
                dragFrom = point
            }
            MotionEvent.ACTION_UP -> {
                // A gesture that dragged the handle is never also a tap.
                if (down != null && dragFrom == null) tap(point, window)
                dragFrom = null
                val took = down != null
                down = null
                return took
            }
        }
        // During down and move, this reports whether the gesture is ours.
        return down != null
    }

    private fun tap(point: PointF, window: ChartWindow) {
        val tool = placing
        if (tool != null) {
            val first = tool.screenPoints.firstOrNull()
            // Ends a tool that already has its minimum when the tap lands within hitTestSize of
            // its first point; no point is added. This is how an open-ended figure is closed.
            if (first != null && tool.dataCacheTool.isDrawable && hypot(first[0] - point.x, first[1] - point.y) <= tool.hitTestSize) {
                placing = null
            } else if (tool.dataCacheTool.addPoint(series.xToTime(point.x), window.priceScale.valueByY(point.y))) {
                layout(tool, window)
                // Reaching the maximum ends placing, and the tool stays in tools.
                if (tool.dataCacheTool.points.size == tool.dataCacheTool.maxPointCount) placing = null
            }
            return
        }
        // Menu blocks are checked before tools. A tap on empty space sets selected to null, but a
        // block with no tapAction keeps the selection.
        val block = menuRects.entries.firstOrNull { it.value.contains(point.x, point.y) }?.key
        if (block != null) block.tapAction?.invoke() else selected = hit(point, window)
    }

    /** The last drawn tool the point falls on. */
    private fun hit(point: PointF, window: ChartWindow) = tools.lastOrNull {
        // Each tool is laid out first because the hit test reads screen points. Scanning from the
        // last tool makes the topmost one win, and the tool being placed and tools below their
        // minimum never match.
        layout(it, window)
        it !== placing && it.dataCacheTool.isDrawable && it.isSelectCheck(point.x, point.y, window.chartArea)
    }

    /** Puts the tool's points on the screen. */
    private fun layout(tool: ToolView, window: ChartWindow) {
        // Rebuilt from scratch each time: point[0] is time in ms held as a double and turned back
        // into a Long for the series.
        tool.screenPoints.clear()
        for (point in tool.dataCacheTool.points) {
            tool.screenPoints.add(ScreenPoint(series.timeToX(point[0].toLong()).toDouble(), window.priceScale.priceToY(point[1]).toDouble()))
        }
    }

    companion object {
        /** The room the menu keeps from the area's right edge. */
        private val MENU_WIDTH = getDp(100)
    }
}
