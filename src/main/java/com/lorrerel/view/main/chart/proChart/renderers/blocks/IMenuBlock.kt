/*
 * Is the contract ToolsRenderer uses for the selected tool's menu. It keeps blocks whose visible
 * is true, draws them in a row, each starting at the previous returned rect's right, and matches
 * taps against those rects to run tapAction.
 */
package com.lorrerel.view.main.chart.proChart.renderers.blocks

import android.graphics.Canvas
import android.graphics.PointF
import android.graphics.RectF
import com.lorrerel.view.main.chart.ChartWindow

/** A block of a selected drawing's menu. */
interface IMenuBlock {
    /**
     * Bounds from the last draw; null before the first one.
     */
    val rect: RectF?
    val visible: () -> Boolean
    /** Run by a tap on the block; null for a block a tap does nothing to. */
    val tapAction: (() -> Boolean)?
    val isActive: Boolean

    /**
     * Draws the block from the start point, rounded on its start side when it is the menu's first and on its end side
     * when it is the last, along a row when orientation is true, else down a column; returns its bounds.
     */
    fun draw(canvas: Canvas, window: ChartWindow?, startPoint: PointF, isStart: Boolean, isEnd: Boolean, orientation: Boolean): RectF
}
