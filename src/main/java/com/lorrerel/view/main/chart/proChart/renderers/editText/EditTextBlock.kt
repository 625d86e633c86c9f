/*
 * Draws a rounded label block on a chart canvas and swaps in a live CustomEditText view when the
 * block is pressed. With no editor open, draw measures the supplied text, sizes the rectangle from
 * it and paints the text itself. Once onPress creates the editor and adds it to chartBase, draw
 * instead sizes the block from the editor's measured width and moves the view by its layout
 * margins. Text, enabled state and font come from lambdas read when they are needed, and callbacks
 * report start, change and done. dismissEditText removes the editor and returns the block to
 * drawing text on the canvas.
 */
package com.lorrerel.view.main.chart.proChart.renderers.editText

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.Typeface
import android.text.InputFilter
import android.util.TypedValue
import android.view.ViewGroup.LayoutParams
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import com.lorrerel.utils.canvas.Pen
import com.lorrerel.utils.drawing.RoundRectDrawer
import com.lorrerel.utils.extensions.NumberFormatKt.getDp
import com.lorrerel.utils.extensions.TextMeasureKt.getTextHeight
import com.lorrerel.utils.extensions.onEditorActionListener
import com.lorrerel.utils.extensions.release
import com.lorrerel.utils.extensions.setFocus
import com.lorrerel.utils.extensions.setTextChangeListener
import com.lorrerel.view.customViews.CustomEditText
import com.lorrerel.view.main.chart.ChartBase

open class EditTextBlock private constructor(val chartBase: ChartBase) : TradingTool() {
    /**
     * Builder constructor that runs init on the new instance, so the chained setters below
     * configure it before first use.
     */
    constructor(chartBase: ChartBase, init: EditTextBlock.() -> Unit) : this(chartBase) { init() }

    /**
     * Non-null only while editing, and both draw and onPress branch on it.
     */
    var editText: CustomEditText? = null
        private set
    private var textSupplier : () -> String? = { "" }
    private var enabledSupplier : () -> Boolean = { true }

    /**
     * Starts with no flags and is built up by setInputType.
     */
    private var inputType : Int = 0
    private var fontPen : (() -> Pen)? = null
    private val inputFilters : MutableList<InputFilter> = mutableListOf()

    private var onTextChange : (String) -> Unit = { }
    private var onDoneChange : (String) -> Unit = { }
    private var onStartChange : (String) -> Unit = { }


    fun onTextChange(init: (String) -> Unit): EditTextBlock { onTextChange = init ; return this }
    fun onDoneChange(init: (String) -> Unit): EditTextBlock { onDoneChange = init ; return this }
    fun onStartChange(init: (String) -> Unit): EditTextBlock { onStartChange = init ; return this }

    private val textBounds = Rect()
    private val path = Path()

    override fun draw(startPoint: PointF, canvas: Canvas) {

        val pen = fontPen?.invoke() ?: Pen()
        val text = textSupplier() ?: ""

        val padding = getDp(4)
        val height = height?.invoke() ?: 0f
        val minWidth = width?.invoke() ?: 0f
        val radiusStart = radiusStart.invoke().toFloat()
        val radiusEnd = radiusEnd.invoke().toFloat()

        // While editing, the view's measured width drives the block so the background follows what
        // is typed; otherwise the text is measured in the monospace typeface, plus padding on both
        // sides.
        var width = if(editText != null) {
            editText?.measuredWidth ?: 0
        } else {
            pen.paint.typeface = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL)
            pen.paint.getTextBounds(text, 0, text.length, textBounds)
            (textBounds.width() + padding * 2).toInt()
        }

        // Example: text 30px wide with 8px padding gives 46, and a minimum width of 60 raises it
        // to 60.
        width = if(width < minWidth)  minWidth.toInt() else width

        // The block is vertically centred on the start point
        rectF.set(startPoint.x, startPoint.y - height / 2,
                startPoint.x + width, startPoint.y - height / 2 + height)

        // The background is filled before the border so the outline stays on top; both use the
        // same corner radii.
        backgroundPen?.invoke()?.let { RoundRectDrawer.drawRoundRect(canvas, path, rectF, radiusStart, radiusStart, radiusEnd, radiusEnd, it.paint) }
        borderPen?.invoke()?.let { RoundRectDrawer.drawRoundRect(canvas, path, rectF, radiusStart, radiusStart, radiusEnd, radiusEnd, it.paint) }

        if(editText == null) {
            pen.paint.textAlign = Paint.Align.CENTER
            canvas.drawText(text, 0, text.length, rectF.centerX(), rectF.centerY() + getTextHeight(pen.paint) / 2, pen.paint)
        } else {
            // Layout params are rebuilt on every draw so the editor follows the block when the
            // chart moves it.
            val layoutParams = FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, rectF.height().toInt())
            layoutParams.topMargin = rectF.top.toInt()
            layoutParams.marginStart = rectF.left.toInt()
            editText?.layoutParams = layoutParams
        }
    }

    override fun onPress(pointF: PointF): Boolean {
        // An editor is created only for a press inside the block while none is open; super.onPress
        // runs in every case.
        if(rectF.contains(pointF.x, pointF.y) && editText == null) {
            val context = chartBase.context

            editText = CustomEditText(context)
            editText?.background = null
            editText?.isEnabled = enabledSupplier()
            val textSize = fontPen?.invoke()?.run { paint.textSize } ?: 0f
            editText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            editText?.imeOptions = EditorInfo.IME_ACTION_DONE
            editText?.inputType = inputType
            editText?.filters = inputFilters.toTypedArray()
            // The editor is seeded from the supplier, so it starts from the current value and not
            // from earlier typing.
            editText?.setText(textSupplier() ?: "")
            val layoutParams = FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, rectF.height().toInt())
            layoutParams.topMargin = rectF.top.toInt()
            layoutParams.marginStart = rectF.left.toInt()

            editText?.setPadding(getDp(4).toInt(), 0, getDp(4).toInt(), 0)
            chartBase.addView(editText, layoutParams)
            editText?.run { setFocus() }
            editText?.run { setTextChangeListener { onTextChange.invoke(it) }  }
            // Done reports the typed text before dismissing, because dismissEditText sets editText
            // to null.
            editText?.onEditorActionListener(EditorInfo.IME_ACTION_DONE) {
                onDoneChange.invoke(editText?.text.toString())
                dismissEditText()
            }
            // Receives the supplier's value, not the editor's text.
            onStartChange.invoke(textSupplier() ?: "")
        }
        return super.onPress(pointF)
    }

    fun dismissEditText() {
        // Focus is cleared before the view is removed; setting the field to null lets draw fall
        // back to canvas text and lets the next press open a fresh editor.
        editText?.clearFocus()
        chartBase.removeView(editText)
        editText?.release()
        editText = null
    }

    fun setTextSupplier(init: () -> String?): EditTextBlock { textSupplier = init ; return this }
    /**
     * Each call ORs into the existing value, so flags accumulate and earlier ones can't be removed
     * this way.
     */
    fun setInputType(init: () -> Int): EditTextBlock { inputType = init() or inputType ; return this }
    fun addInputFilter(init: () -> InputFilter): EditTextBlock { inputFilters.add(init()) ; return this }
    fun setFontPen(init: () -> Pen): EditTextBlock { fontPen = init ; return this }

}
