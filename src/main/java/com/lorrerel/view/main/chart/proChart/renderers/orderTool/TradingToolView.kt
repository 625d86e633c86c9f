/*
 * Draws one price line of a trading object on a chart window and handles the touches and drags on
 * it. setOrder gives it a MarketOperation, and the price, side and label blocks all read it
 * through suppliers, so each draw shows the current state. A drag calls onStartDrag, which fixes
 * startPrice, and then moveByDiffPrice or setTicksOffset, which set newPrice and the modifying
 * flag so that orderPrice follows the finger; setModifying(false) drops that price again. The
 * stop-loss, take-profit and trailing lines hang under it in slTool, takeProfitTool and
 * trailingTool. They are drawn after it and searched together with it on a touch.
 */
package com.lorrerel.view.main.chart.proChart.renderers.orderTool

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import com.lorrerel.profinanceapi.asset.MarketOperation
import com.lorrerel.profinanceapi.asset.OrderDetails
import com.lorrerel.utils.DoubleRef
import com.lorrerel.utils.canvas.Pen
import com.lorrerel.utils.extensions.NumberFormatKt.getDp
import com.lorrerel.utils.styles.DashStyle
import com.lorrerel.view.main.chart.ChartWindow
import com.lorrerel.view.main.chart.proChart.renderers.TradingToolsRenderer
import com.lorrerel.view.main.chart.proChart.renderers.editText.EditTextBlock
import com.lorrerel.view.main.chart.proChart.renderers.editText.TradingToolBuilder
import java.lang.ref.WeakReference
import java.math.BigDecimal
import kotlin.math.abs

/** The key of a tool in the renderer's map: an order's or a position's id. */
data class TradingToolKey(val id: Long, val isPosition: Boolean)

/** A stop-loss or take-profit line hanging under an order, a position or a trailing line (its parent). */
interface ChildToolView

/**
 * One price line on the chart (an order, a position, a stop loss, take profit or stop-limit): the line across the
 * window at its price and, at the left, a label of its icon and text, its description (an amount an order edits in
 * place), and the buttons it allows (close, trailing). Dragging moves its price; the renderer sends the change.
 */
abstract class TradingToolView(renderer: TradingToolsRenderer) {
    /**
     * Held weakly, so this view does not keep the renderer alive; the renderer getter returns null
     * once the renderer is gone, and callers must allow for that.
     */
    val rendererReference = WeakReference(renderer)
    val renderer: TradingToolsRenderer? get() = rendererReference.get()
    /**
     * Read once here from the constructor argument, so it stays available even after the weak
     * reference clears.
     */
    val context: Context = renderer.chart.context
    open var marketOperation: MarketOperation? = null
    /**
     * The line this one hangs under. setOriginPoint sets it, and it is held weakly like the
     * renderer.
     */
    var parent: WeakReference<TradingToolView>? = null
    val linkedTool get() = parent
    var slTool: SLToolView? = null
    var takeProfitTool: TakeProfitTool? = null
    var trailingTool: TrailingToolView? = null
    var positionTool: PositionTool? = null
    var isSelected = false
    var isEditable = false
    private var tapOrder = 0
    /**
     * While true, orderPrice reads newPrice instead of the operation's price.
     */
    private var modifying = false
    /** The price the line is dragged to, null when it stands at its operation's. */
    private var newPrice: Double? = null
    /** The price the line stood at when the drag began. */
    var startPrice: Double? = null
        private set
    /**
     * The y of the line at its last draw. It stays 0 until draw has run, and touch finding
     * measures against it.
     */
    private var anchorY = 0f
    private var customDescription: String? = null
    /** An order's amount is typed over its label. */
    private val isAmountEditable get() = this is OrderToolView && marketOperation is OrderDetails

    open val price: Double? get() = marketOperation?.price?.toDouble()
    /**
     * Without an operation these fall back to 1 and 0.
     */
    open val orderType: Int get() = marketOperation?.orderType ?: 1
    open val side: Int get() = marketOperation?.side ?: 0
    open val allowCancel: Boolean get() = false
    open val allowModify: Boolean get() = true
    open val leftText: String? get() = null
    open val leftImage: Drawable? get() = null
    /**
     * A line not yet backed by an operation is drawn dashed.
     */
    open val dashStyle: DashStyle get() = if (marketOperation == null) DashStyle.DASH else DashStyle.SOLID
    open val startRectX: Float get() = getDp(8)

    /**
     * During a drag this is newPrice, or the operation's price until the first move sets one.
     * Outside a drag it is always the operation's price. For example, with an operation at 10.0
     * and newPrice 10.5, it gives 10.5 while modifying and 10.0 otherwise.
     */
    val orderPrice: Double? get() = if (modifying) newPrice ?: price else price
    /**
     * These aliases all report the dragged price while a drag runs; lastPrice alone keeps the
     * operation's price.
     */
    val basePrice: Double? get() = orderPrice
    val lastPrice: Double? get() = price
    val linkedPrice: Double? get() = orderPrice
    val priceValue: Double? get() = orderPrice
    val isToolsVisible get() = true
    val isTextVisible get() = true
    val sourceOperation get() = marketOperation
    val order get() = marketOperation
    val positionPrice: Double? get() = orderPrice
    /** The symbol and what the line is: "PETR4 TP", "PETR4 1,000". */
    val symbolDescription: String get() = listOfNotNull(marketOperation?.symbolInfo?.name ?: renderer?.chart?.symbol?.name, leftText, descriptionText().takeIf { it.isNotEmpty() }).joinToString(" ")
    val sourceText get() = "SLL"

    /**
     * Sizes are in dp and are recomputed on each read through getDp.
     */
    val rectHeight get() = getDp(24)
    val rectWidth get() = getDp(16)
    val toolHeight get() = rectHeight
    val cornerRadius get() = getDp(4)
    val iconSize get() = getDp(16)
    val iconPadding get() = getDp(4)
    val offset get() = rectHeight
    val icon: Drawable? get() = leftImage
    /**
     * A 1 dp stroke. draw switches its path effect on every call because the same pen serves both
     * line styles.
     */
    val pen = Pen().also { it.paint.strokeWidth = getDp(1); it.paint.style = Paint.Style.STROKE }
    val textPen = Pen().also { it.paint.textSize = getDp(12) }
    val backgroundPen = Pen()
    val fakeBackgroundPen = Pen()

    /** The amount of an order, typed over its label. */
    private val amountBlock by lazy {
        EditTextBlock(renderer.chart) {
            setTextSupplier { descriptionText() }
            setFontPen { textPen }
            setHeight { rectHeight }
            onStartChange { setModifyingState(true) }
            onDoneChange { modifyAmount(it) }
        }
    }
    /**
     * The label blocks run left to right in the order they are added. Every text, size and
     * visibility is a supplier, so the label follows the view's state on each draw without being
     * rebuilt.
     */
    open val tradingToolBuilder: TradingToolBuilder by lazy {
        TradingToolBuilder {
            setHeight { toolHeight }
            setRadius { cornerRadius }
            setBackgroundPen { this@TradingToolView.backgroundPen }
            setBorderPen { pen }
            addImageBlock {
                setDrawable { icon }
                setText { leftText ?: "" }
                setTextPen { textPen }
                setSize { iconSize }
                setPadding { iconPadding }
            }
            addTextBlock {
                setText { descriptionText() }
                setTextPen { textPen }
                // This block and the amount editor after it have opposite conditions, so at most
                // one of them shows.
                setVisible { !isAmountEditable && descriptionText().isNotEmpty() }
            }
            addBlock(amountBlock.withVisible { isAmountEditable } as EditTextBlock)
            addTextBlock {
                setText { "T" }
                setTextPen { textPen }
                // The trailing button appears only on a closing order that allows trailing and has
                // an operation.
                setVisible { this@TradingToolView is ClosingOrderToolView && allowTrailingStop && marketOperation != null }
                setOnPress { (this@TradingToolView as ClosingOrderToolView).pressTrailing() }
            }
            addTextBlock {
                setText { "X" }
                setTextPen { textPen }
                setVisible { allowCancel }
                setOnPress { pressClose() }
            }
        }
    }

    fun tapOrder() = tapOrder
    fun setTapOrder(order: Int) { tapOrder = order }
    /**
     * A line without a price is hidden, but child lines always count as visible here.
     */
    open fun isVisible() = orderPrice != null || this is ChildToolView
    fun isLocked() = false
    /**
     * A new order can be dragged even when allowModify is false.
     */
    open fun isDraggable() = allowModify || this is NewOrderToolView
    fun isModifying() = modifying
    fun setModifyingState(modifying: Boolean) { this.modifying = modifying }
    fun hasCustomDescription() = customDescription != null
    fun getCustomDescription() = customDescription
    val baseDescriptionText get() = descriptionText()
    open fun descriptionText(): String = ""
    /** Where the line was last drawn; the renderer keeps the finger's distance from it while dragging. */
    fun anchor() = PointF(startRectX, anchorY)
    /** False when it stands where it stood when the drag began. */
    fun isUnchanged() = !modifying || newPrice == null || newPrice == startPrice

    /**
     * Leaving the modifying state drops newPrice, so orderPrice returns to the operation's price.
     * setModifyingState changes only the flag and keeps the dragged price.
     */
    open fun setModifying(modifying: Boolean) {
        this.modifying = modifying
        if (!modifying) newPrice = null
    }

    /**
     * Must run before moveByDiffPrice or setTicksOffset, which return without a move while
     * startPrice is null.
     */
    fun onStartDrag() = setStartMovingPrice()
    open fun setStartMovingPrice() { startPrice = orderPrice }
    fun setNewPrice(price: Double?) { newPrice = price }
    /**
     * Goes through the decimal text of the double so the sum is exact before conversion back. A
     * start of 10.1 plus 0.05 gives exactly 10.15 instead of a binary neighbour.
     */
    open fun moveByDiffPrice(diff: BigDecimal) {
        val start = startPrice ?: return
        modifying = true
        newPrice = BigDecimal(start.toString()).add(diff).toDouble()
    }
    /** Moves the line, and those under it, by the ticks from where the drag began. */
    fun setTicksOffset(ticks: BigDecimal) {
        // The operation's symbol is preferred over the chart's. With neither, nothing moves.
        val symbol = marketOperation?.symbolInfo ?: renderer?.chart?.symbol ?: return
        val start = startPrice ?: return
        moveByDiffPrice(symbol.fromTicks(symbol.priceToTicks(BigDecimal(start.toString())).add(ticks)).subtract(BigDecimal(start.toString())))
    }

    open fun pressClose() {}
    open fun modifyAmount(value: String) {}
    open fun generateModifyMarketOperation(): MarketOperation? = null
    fun onToolClick() { isSelected = !isSelected }
    fun setOrder(operation: MarketOperation?) { marketOperation = operation }
    /**
     * Wraps the same target in a fresh weak reference; a target already collected leaves an empty
     * parent.
     */
    fun setOriginPoint(tool: WeakReference<out TradingToolView>) { parent = WeakReference(tool.get()) }

    /** It or the line under it the touch falls on: the one whose label it is on, else the nearest within half a label's height. */
    fun findTouchedTool(event: MotionEvent): TradingToolView? {
        // The candidates are this line, its children and the stop-loss's sllOrder, keeping only
        // those that are priced and visible. A hit on a label wins. Otherwise the nearest line
        // within half a label's height wins, for example within 12 dp of anchorY for a 24 dp
        // label.
        val tools = listOfNotNull(this, slTool, slTool?.sllOrder, takeProfitTool, trailingTool).filter { it.orderPrice != null && it.isVisible() }
        return tools.firstOrNull { it.tradingToolBuilder.containsPoint(PointF(event.x, event.y)) }
            ?: tools.filter { abs(event.y - it.anchorY) <= rectHeight / 2 }.minByOrNull { abs(event.y - it.anchorY) }
    }

    /** A tap on one of its buttons, or on the label of it or a line under it. */
    fun onSingleTap(event: MotionEvent): Boolean {
        val tool = findTouchedTool(event) ?: return false
        val point = PointF(event.x, event.y)
        // When no button takes the press, the tap toggles the touched line's selection.
        if (!tool.tradingToolBuilder.onPress(point)) tool.isSelected = !tool.isSelected
        return true
    }

    /**
     * Nothing is drawn without a price scale or a price. anchorY is refreshed on every draw, so
     * touches match the latest layout.
     */
    open fun draw(canvas: Canvas, window: ChartWindow?) {
        val priceScale = window?.priceScale ?: return
        val price = orderPrice ?: return
        anchorY = priceScale.priceToY(price)
        val area = window.chartArea
        // Dashes are 4 dp on and 4 dp off. The effect is cleared for solid lines because the pen
        // carries over between draws.
        pen.paint.pathEffect = if (dashStyle == DashStyle.DASH) DashPathEffect(floatArrayOf(getDp(4), getDp(4)), 0f) else null
        canvas.drawLine(area.left, anchorY, area.right, anchorY, pen.paint)
        tradingToolBuilder.draw(PointF(startRectX, anchorY), canvas)
        // Children draw after the parent, so their lines and labels lie on top of it.
        listOfNotNull(slTool, takeProfitTool, trailingTool).forEach { it.draw(canvas, window) }
    }

    /**
     * A vertical segment at x from the linked line's y to this line's y.
     */
    fun drawConnector(canvas: Canvas, paint: Paint, y: Float, x: Float, linkedY: Float) = canvas.drawLine(x, linkedY, x, y, paint)

    open fun findMinMax(min: DoubleRef, max: DoubleRef, topOffsets: MutableMap<Double, Float>, bottomOffsets: MutableMap<Double, Float>,
                        window: ChartWindow) {
        // Widens the shared range by this line's price, which is the dragged price during a drag,
        // so the scale keeps the line in view.
        val price = orderPrice ?: return
        if (price < min.value) min.value = price
        if (price > max.value) max.value = price
    }
}
