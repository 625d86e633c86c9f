/*
 * Draws a square button of a provider-given size from the start point, with a rounded background
 * and the remove icon inset by a quarter of its size, then keeps and returns its bounds. The tap
 * action comes from whoever builds it. ToolsRenderer passes one that removes the selected tool and
 * reports whether there was one.
 */
package com.lorrerel.view.main.chart.proChart.renderers.blocks

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import com.lorrerel.brazil.R
import com.lorrerel.utils.drawing.RoundRectDrawer
import com.lorrerel.view.main.chart.ChartBase
import com.lorrerel.view.main.chart.ChartWindow

/** The menu block that removes the selected drawing: a square button with its icon. */
class RemoveBlock(private val chartBase: ChartBase, override val tapAction: () -> Boolean) : IMenuBlock {
    override var rect: RectF? = null
    override val visible: () -> Boolean = DefaultVisibility
    override val isActive = false
    /**
     * Size, radius, colour and icon are read from chartBase lazily, on first draw.
     */
    private val size by lazy { ButtonSizeProvider(chartBase).computeButtonSize() }
    private val radius by lazy { CornerRadiusProvider(chartBase).computeCornerRadius() }
    private val paint by lazy { Paint().apply { color = MenuBackgroundColorProvider(chartBase).computeBackgroundColor() } }
    private val icon by lazy { chartBase.context.getDrawable(R.drawable.ic_drawing_remove)!! }
    private val path = Path()

    override fun draw(canvas: Canvas, window: ChartWindow?, startPoint: PointF, isStart: Boolean, isEnd: Boolean, orientation: Boolean): RectF {
        val rect = RectF(startPoint.x, startPoint.y, startPoint.x + size, startPoint.y + size)
        val start = if (isStart) radius else 0f
        val end = if (isEnd) radius else 0f
        // In a row, the start radius goes to the first two corner arguments and the end radius to
        // the last two. In a column, start and end alternate. Only the menu's outer ends get
        // rounded.
        RoundRectDrawer.drawRoundRect(canvas, path, rect, start, if (orientation) start else end, if (orientation) end else start, end, paint)
        // With size 48 the inset is 12, so the icon is a 24 square in the middle.
        val inset = (size / 4).toInt()
        icon.setBounds(rect.left.toInt() + inset, rect.top.toInt() + inset, rect.right.toInt() - inset, rect.bottom.toInt() - inset)
        icon.draw(canvas)
        // Kept so rect reflects where the block was last drawn.
        this.rect = rect
        return rect
    }
}
