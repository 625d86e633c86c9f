/*
 * Builds a label through a lambda that runs at construction and adds blocks. Each block takes the
 * builder's height supplier unless it has its own. draw lays the visible blocks left to right from
 * the start point, each starting at the previous block's right. It then stretches its own rect
 * over them, records endX and draws a rounded border on top. Values are suppliers read on every
 * draw, so the label follows changing state. A press inside the label goes to a pressable block
 * under it first, else to the label's own action.
 */
package com.lorrerel.view.main.chart.proChart.renderers.editText

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.drawable.Drawable
import com.lorrerel.utils.canvas.Pen
import com.lorrerel.utils.drawing.RoundRectDrawer
import com.lorrerel.utils.extensions.NumberFormatKt.getDp
import com.lorrerel.utils.extensions.TextMeasureKt.getTextHeight

/**
 * The label of a chart line: its blocks side by side from a start point, vertically centred on it, over a rounded
 * background. A press goes to the block under it that acts on presses, else to the label's own action.
 */
class TradingToolBuilder(init: TradingToolBuilder.() -> Unit) : TradingTool() {
    /**
     * List order is left-to-right order.
     */
    val blocks = ArrayList<TradingTool>()
    private val path = Path()
    /**
     * Right edge of the label after the last draw.
     */
    var endX = 0f
        private set

    init {
        // Runs after the properties declared above it are set. Moving this block above blocks
        // would run the init lambda before the list exists.
        init()
    }

    fun setRadius(radius: () -> Float) = withRadius(radius)
    fun setOnClick(action: () -> Unit) = withOnPressEvent(action)
    fun addTextBlock(init: TextBlock.() -> Unit) = addBlock(TextBlock().apply(init))
    fun addImageBlock(init: ImageBlock.() -> Unit) = addBlock(ImageBlock().apply(init))
    fun addBlock(block: TradingTool) {
        // Shares the supplier rather than its value, so later height changes reach the block.
        if (block.height == null) block.height = height
        blocks.add(block)
    }

    override fun draw(startPoint: PointF, canvas: Canvas) {
        val height = height?.invoke() ?: 0f
        // Starts at zero width on the start x, centred vertically: height 20 at y 100 gives 90 to
        // 110.
        rectF.set(startPoint.x, startPoint.y - height / 2, startPoint.x, startPoint.y + height / 2)
        // Recolours the background pen's paint in place from color; the builder itself fills
        // nothing with it.
        backgroundPen?.invoke()?.let { it.paint.color = color?.invoke() ?: it.paint.color }
        val start = rectF.left
        var x = start
        for (block in blocks.filter { it.isVisible().invoke() }) {
            block.draw(PointF(x, startPoint.y), canvas)
            // Blocks of widths 40 and 60 from x 10 span 10 to 50 and 50 to 110, and endX becomes
            // 110.
            x = block.right
        }
        rectF.right = x
        endX = x
        val radius = radiusStart.invoke()
        // Drawn after the blocks so that it lies over them, with the same radius on all four
        // corners.
        borderPen?.invoke()?.let { RoundRectDrawer.drawRoundRect(canvas, path, rectF, radius, radius, radius, radius, it.paint) }
    }

    override fun onPress(pointF: PointF): Boolean {
        if (!containsPoint(pointF)) return false
        // Only edit blocks and text blocks given setOnPress can take a press; the first match
        // wins. Its result is returned even when false, so the label's own action runs only when
        // no block matches.
        val block = blocks.firstOrNull { it.isVisible().invoke() && it.containsPoint(pointF) && (it is EditTextBlock || (it as? TextBlock)?.pressable == true) }
        return block?.onPress(pointF) ?: super.onPress(pointF)
    }

    /** A text, its width at least the minimum width. */
    open class TextBlock : TradingTool() {
        internal var pressable = false
        private var text: () -> String? = { "" }
        private var textPen: () -> Pen = { Pen() }
        private var bold: () -> Boolean = { false }

        fun setText(text: () -> String?) { this.text = text }
        fun setTextPen(pen: () -> Pen) { textPen = pen }
        fun setBold(bold: () -> Boolean) { this.bold = bold }
        fun setVisible(visible: () -> Boolean) = withVisible(visible)
        /**
         * The supplier is read as a minimum; longer text widens the block.
         */
        fun setMinWidth(width: () -> Float) { this.width = width }
        fun setOnPress(action: () -> Unit) { pressable = true; withOnPressEvent(action) }

        protected open fun contentWidth(paint: Paint) = paint.measureText(text() ?: "")

        protected open fun drawContent(canvas: Canvas, x: Float, paint: Paint) {
            paint.textAlign = Paint.Align.LEFT
            // The baseline sits half the text height below the centre, so the text looks
            // vertically centred.
            canvas.drawText(text() ?: "", x, rectF.centerY() + getTextHeight(paint) / 2, paint)
        }

        override fun draw(startPoint: PointF, canvas: Canvas) {
            val height = height?.invoke() ?: 0f
            val paint = textPen().paint
            paint.isFakeBoldText = bold()
            // Content plus 4dp padding each side, at least the minimum width. With density 2 and
            // text of 50px: 50 + 16 = 66; with a minimum of 80, 80.
            val width = maxOf(contentWidth(paint) + getDp(4) * 2, width?.invoke() ?: 0f)
            rectF.set(startPoint.x, startPoint.y - height / 2, startPoint.x + width, startPoint.y + height / 2)
            backgroundPen?.invoke()?.let { canvas.drawRect(rectF, it.paint) }
            drawContent(canvas, rectF.left + getDp(4), paint)
        }
    }

    /** An icon, then a text. */
    class ImageBlock : TextBlock() {
        private var drawable: () -> Drawable? = { null }
        private var size: () -> Float = { 0f }
        private var padding: () -> Float = { 0f }

        fun setDrawable(drawable: () -> Drawable?) { this.drawable = drawable }
        fun setSize(size: () -> Float) { this.size = size }
        fun setPadding(padding: () -> Float) { this.padding = padding }

        /**
         * The icon's size and padding are added before the text width, matching how drawContent
         * lays them out.
         */
        override fun contentWidth(paint: Paint) = size() + padding() + super.contentWidth(paint)

        override fun drawContent(canvas: Canvas, x: Float, paint: Paint) {
            val size = size()
            drawable()?.let {
                // The icon is a square of the given size, centred on the block's middle height;
                // the text follows after the size plus padding.
                it.setBounds(x.toInt(), (rectF.centerY() - size / 2).toInt(), (x + size).toInt(), (rectF.centerY() + size / 2).toInt())
                it.draw(canvas)
            }
            super.drawContent(canvas, x + size + padding(), paint)
        }
    }
}
