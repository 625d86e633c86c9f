/*
 * Draws the chart account's orders and positions for the chart's symbol as draggable price lines,
 * and turns touches on those lines into trading actions. All lines live in one map, tradingTools,
 * keyed by order id or position id. populateTools rebuilds that map from the repository data
 * cache, and orderChanged and positionChanged keep it current by calling updateOrder,
 * updatePosition or the remove methods. Each line is built as a parent tool with stop loss,
 * stop-limit, take profit or trailing child tools. A drag runs across several calls to processTap:
 * ACTION_DOWN stores the touched tool in modifyingTool, ACTION_MOVE sets its new price, and
 * ACTION_UP sends a modify request or rebuilds an unsent order. pressLong creates that unsent
 * order as newOrderTool, and the setter of newOrderTool keeps the map in step with it.
 */
package com.lorrerel.view.main.chart.proChart.renderers

import android.graphics.Canvas
import android.view.MotionEvent
import com.lorrerel.brazil.R
import com.lorrerel.core.managers.server.ServerSettingsProvider
import com.lorrerel.core.app.settings.AppSettings
import com.lorrerel.core.models.DialogManager
import com.lorrerel.profinanceapi.AppServices.ServerApi
import com.lorrerel.profinanceapi.managers.repository.RepositoryManager
import com.lorrerel.profinanceapi.models.enums.OrderEntrySource
import com.lorrerel.profinanceapi.asset.MarketOperation
import com.lorrerel.profinanceapi.models.enums.EProductType
import com.lorrerel.profinanceapi.utils.sparsearray.SparseArrayCompat
import com.lorrerel.profinanceapi.asset.OrderDetails as Order
import com.lorrerel.profinanceapi.asset.Position
import com.lorrerel.utils.DoubleRef
import com.lorrerel.utils.TradePasswordManager
import com.lorrerel.utils.extensions.OrderMessagesKt
import com.lorrerel.utils.extensions.PositionExtensionsKt
import com.lorrerel.utils.extensions.SymbolInfoExtensionsKt
import com.lorrerel.utils.extensions.vibrate
import com.lorrerel.utils.ClosePositionAndOrder
import com.lorrerel.view.main.chart.ChartBase
import com.lorrerel.view.main.chart.ChartWindow
import com.lorrerel.view.main.chart.ViewLayer
import com.lorrerel.view.main.chart.WindowContainer
import com.lorrerel.view.main.chart.proChart.ProChart
import com.lorrerel.view.main.chart.proChart.renderers.orderTool.ChildToolView
import com.lorrerel.view.main.chart.proChart.renderers.orderTool.NewOrderToolView
import com.lorrerel.view.main.chart.proChart.renderers.orderTool.OrderToolView
import com.lorrerel.view.main.chart.proChart.renderers.orderTool.PositionTool as PositionToolView
import com.lorrerel.view.main.chart.proChart.renderers.orderTool.SLLToolView
import com.lorrerel.view.main.chart.proChart.renderers.orderTool.SLToolView
import com.lorrerel.view.main.chart.proChart.renderers.orderTool.TakeProfitTool
import com.lorrerel.view.main.chart.proChart.renderers.orderTool.TradingToolKey
import com.lorrerel.view.main.chart.proChart.renderers.orderTool.TradingToolView
import com.lorrerel.view.main.chart.proChart.renderers.orderTool.TrailingToolView
import java.math.BigDecimal
import java.util.Date

/**
 * The lines of the chart account's working orders and open positions of the chart's instrument, with their stop loss
 * and take profit; drags, taps and long presses on them modify, cancel, close and place orders.
 */
class TradingToolsRenderer(chartBase: ChartBase) : BaseRenderer(chartBase) {
    val chart get() = chartBase

    /**
     * The same repository manager the other methods reach through ServerApi; its data cache
     * decides whether a change event updates a line or removes it.
     */
    private val mRepositoryManager: RepositoryManager =
        ServerApi.repositoryManager

    /**
     * The tool being dragged in the current gesture. It is set on a touching ACTION_DOWN or by
     * pressLong, cleared on every ACTION_UP, and also cleared by removeOrder when that exact
     * instance leaves the map.
     */
    var modifyingTool: TradingToolView? = null

    /**
     * Pixel gap between the touch y and the tool's anchor y at ACTION_DOWN, subtracted from later
     * touch y values so the line keeps its place under the finger instead of jumping. Example:
     * touch at y=300 with the anchor at 290 gives 10, and a move to y=350 prices the line at
     * y=340. pressLong sets it to 0.
     */
    var fakeYcoordinate = 0f

    /**
     * The y of the latest ACTION_DOWN, whether or not a tool was hit; ACTION_MOVE events within
     * 0.1 px of it do not count as a drag.
     */
    var toolYOffset: Float = 0f

    /**
     * Set by a real move while a tool is held, or by pressLong; ACTION_UP acts only when it is
     * set, so a press and release without movement sends nothing.
     */
    var isModify: Boolean = false

    /**
     * Keeps the map in step with the unsent order: null releases the old tool and drops its entry,
     * and a non-null value is stored under its key. A value whose marketOperation is null leaves
     * the map untouched.
     */
    var newOrderTool: NewOrderToolView? = null
        set(value) {
            if (value == null) {
                field?.release()
                field?.marketOperation?.let { tradingTools.remove(keyFromMarketOperation(it)) }
            } else {
                value.marketOperation?.let { tradingTools[keyFromMarketOperation(it)] = value }
            }
            field = value
        }

    /**
     * Keys come from keyFromMarketOperation, so an order and a position with the same numeric id
     * do not collide. populateTools swaps in a HashMap, so after that the iteration order used by
     * processTap and pressLong is not insertion order.
     */
    var tradingTools: MutableMap<TradingToolKey, TradingToolView> = LinkedHashMap()

    /**
     * Sorted ascending on (is new order, minus tapOrder): existing tools come before the unsent
     * one, and a higher tapOrder comes earlier. Example: tapOrders 3, 0 and 1 give keys -3, 0 and
     * -1, so the order is 3, 1, 0. The tool tapped last (0) is drawn after the others, with the
     * new order drawn last of all.
     */
    val sortedTradingTools: List<TradingToolView>
        get() = tradingTools.values.sortedWith(
            compareBy<TradingToolView>({ it is NewOrderToolView }, { -it.tapOrder() })
        )

    /**
     * Read from the chart settings on each access, so a change there applies without rebuilding
     * the renderer.
     */
    override val useInAutoScale: Boolean
        get() = chartBase.settings.useTradingToolsInAutoScale()

    /**
     * Positions are keyed by positionId with the flag true; any other operation is cast to an
     * order and keyed by id with the flag false, so a type that is neither throws
     * ClassCastException. All unsent orders share the key (id 0, false).
     */
    private fun keyFromMarketOperation(marketOperation: MarketOperation): TradingToolKey {
        if (marketOperation is Position) {
            return TradingToolKey(marketOperation.positionId, true)
        }
        return TradingToolKey((marketOperation as Order).id, false)
    }

    /**
     * Only orders of type 1, and only while the chart has both a symbol and an account. The price
     * is the symbol's market price for the order's side, converted through toString so BigDecimal
     * takes the decimal text rather than the binary double.
     */
    private fun setPriceForNewMarketOrder(order: MarketOperation?) {
        val symbol = chartBase.symbol
        val account = chartBase.account
        if (symbol != null && account != null && order != null && order.orderType == 1) {
            val marketPrice = SymbolInfoExtensionsKt.getMarketPrice(symbol, order.side)
            order.price = BigDecimal(marketPrice.toString())
        }
    }

    /**
     * Ignores positions of other symbols and returns null for them without touching the map.
     * Otherwise it reuses the tool stored under the position's key or creates and stores one, then
     * syncs the children. With a stop loss order, the existing SL tool and its stop-limit child
     * get that order, or a new SL tool is built. Without one, a fresh empty SL tool replaces any
     * existing one on every call; take profit works the same way. The closing setModifying(false)
     * ends any drag state on this line.
     */
    fun updatePosition(position: Position): PositionToolView? {
        val symbol = chartBase.symbol
        if (symbol != null) {
            val symbolId = symbol.symbolId
            if (symbolId != null && symbolId == position.symbolID) {
                var positionTool = tradingTools[keyFromMarketOperation(position)] as? PositionToolView
                if (positionTool == null) {
                    positionTool = PositionToolView(position, this)
                    tradingTools[keyFromMarketOperation(position)] = positionTool
                }
                positionTool.marketOperation = position
                val slOrder = position.stopLossOrder
                if (slOrder != null) {
                    val slTool = positionTool.slTool
                    if (slTool != null) {
                        // The stop-limit child is created only when absent; an existing one just
                        // receives the updated order.
                        if (slTool.sllOrder == null) {
                            slTool.addSLLOrderIfAllow { SLLToolView(this, slTool, slOrder) }
                        } else {
                            slTool.sllOrder?.setOrder(slOrder)
                        }
                        positionTool.slTool?.setOrder(slOrder)
                    } else {
                        val newSlTool = SLToolView(this, positionTool, slOrder)
                        newSlTool.addSLLOrderIfAllow { SLLToolView(this, newSlTool, slOrder) }
                        positionTool.slTool = newSlTool
                    }
                } else {
                    val newSlTool = SLToolView(this, positionTool)
                    newSlTool.addSLLOrderIfAllow { SLLToolView(this, newSlTool, null) }
                    positionTool.slTool = newSlTool
                }
                val tpOrder = position.takeProfitOrder
                if (tpOrder != null) {
                    if (positionTool.takeProfitTool != null) {
                        positionTool.takeProfitTool?.setOrder(tpOrder)
                    } else {
                        positionTool.takeProfitTool = TakeProfitTool(this, positionTool, tpOrder)
                    }
                } else {
                    positionTool.takeProfitTool = TakeProfitTool(this, positionTool)
                }
                positionTool.setModifying(false)
                return positionTool
            }
        }
        return null
    }

    /**
     * Returns quietly if the cache lacks the position's symbol or account. If the symbol's product
     * types for that account have no entry at the position's product type ordinal, the user sees a
     * broker message and nothing is closed; otherwise ClosePositionAndOrder carries out the close.
     */
    private fun showCloseConfirmation(position: Position) {
        val symbol = ServerApi.repositoryManager.dataCache.symbolMap[position.symbolID] ?: return
        val account = ServerApi.repositoryManager.dataCache.accounts[position.accountId] ?: return
        if (symbol.getProductTypes(account.id)?.get(position.productType.ordinal) == null) {
            DialogManager.instance.createBrokerMessage {
                setTitle { account.name }
                setMessage {
                    String.format(
                        chartBase.context.getString(R.string.position_incorrect_product_type),
                        account.name,
                        symbol.name
                    )
                }
            }
        } else {
            ClosePositionAndOrder().closePosition(chartBase.context, position, false)
        }
    }

    /**
     * With no connection the user sees a message and no request goes out. Otherwise the order is
     * tagged with the chart order-entry panel id before modifyOrder is called.
     */
    private fun processModifyOrder(order: Order) {
        if (!ServerApi.connection().isConnected) {
            DialogManager.instance.createBrokerMessage {
                setTitle { order.account?.name ?: "" }
                setMessage { chartBase.context.getString(R.string.main_internet_not_connected) }
            }
        } else {
            order.clientPanelID = OrderEntrySource.MOB_CHART_OE.id
            ServerApi.repositoryManager.ordersManager.modifyOrder(order)
        }
    }

    /**
     * Tags the position with the chart order-entry panel id, then passes it to the positions
     * manager.
     */
    private fun processModifyPosition(position: Position) {
        position.clientPanelID = OrderEntrySource.MOB_CHART_OE.id
        ServerApi.repositoryManager.positionsManager.modifyPosition(position)
    }

    /**
     * The confirmation text gets the aggressive-order warning appended directly when there is one;
     * only the confirm button sends the order.
     */
    private fun confirmationSendOrder(order: Order) {
        val placingTitle = chartBase.context.getString(R.string.oe_placing_order)
        var placingMessage = OrderMessagesKt.getGenerateTradingConfirmation(order)
        val warning = OrderMessagesKt.getAggressiveOrderWarning(order)
        if (warning != null) {
            placingMessage += warning
        }
        DialogManager.instance.createAlert {
            setTitle { placingTitle }
            setMessage { placingMessage }
            setOnConfirm { sendOrder(order) }
        }
    }

    /**
     * Clearing newOrderTool through its setter releases the unsent line and drops it from the map
     * once the request is handed to the orders manager.
     */
    private fun sendOrder(order: Order) {
        ServerApi.repositoryManager.ordersManager.placeOrder(order)
        newOrderTool = null
    }

    /**
     * Handles orders on the chart's symbol that are not tied to a position (positionID at most 0);
     * position-bound orders show up as the SL or TP children of the position's tool. It reuses the
     * tool stored under the order's key or creates one: an id of 0 gives a NewOrderToolView, which
     * is also made the newOrderTool.
     */
    fun updateOrder(order: Order): OrderToolView? {
        val symbol = chartBase.symbol
        if (symbol != null) {
            val symbolId = symbol.symbolId
            if (symbolId != null && order.symbolID == symbolId && order.positionID <= 0) {
                var orderTool = tradingTools[keyFromMarketOperation(order)] as? OrderToolView
                if (orderTool == null) {
                    if (order.id == 0L) {
                        orderTool = NewOrderToolView(this, order)
                        newOrderTool = orderTool
                    } else {
                        orderTool = OrderToolView(order, this)
                    }
                    tradingTools[keyFromMarketOperation(order)] = orderTool
                }
                orderTool.marketOperation = order
                // Reads as (type not 4 and not 100) or activated. Example: an activated type 4
                // order takes this branch and gets direct SL/TP children; a type 4 order that is
                // not activated goes to the trailing branch.
                if (order.orderType != 4 && order.orderType != 100 || order.isActivated) {
                    // The check uses the tool's own order type; the market price is applied to the
                    // operation just assigned.
                    if (orderTool.orderType == 1) {
                        setPriceForNewMarketOrder(orderTool.marketOperation)
                    }
                    val slTool = orderTool.slTool
                    if (slTool == null) {
                        val newSlTool = SLToolView(this, orderTool)
                        newSlTool.addSLLOrderIfAllow { SLLToolView(this, newSlTool, null) }
                        orderTool.slTool = newSlTool
                    } else {
                        // Adds a stop-limit child to the existing SL tool only where
                        // addSLLOrderIfAllow allows it.
                        slTool.addSLLOrderIfAllow { SLLToolView(this, slTool, null) }
                    }
                    if (orderTool.takeProfitTool == null) {
                        orderTool.takeProfitTool = TakeProfitTool(this, orderTool)
                    }
                    // Direct SL/TP children and a trailing tool are never kept together; this
                    // branch drops the trailing one.
                    orderTool.trailingTool = null
                } else if (orderTool.trailingTool == null) {
                    val trailingTool = TrailingToolView(this, orderTool)
                    if (order.id == 0L) {
                        // An unsent order's trailing line starts in placing mode; the end of a
                        // drag on it turns that mode off in processTap.
                        trailingTool.setPlacingMode(true)
                    }
                    orderTool.trailingTool = trailingTool
                    val currentTrailingTool = orderTool.trailingTool
                    if (currentTrailingTool != null) {
                        val trailingSlTool = currentTrailingTool.slTool
                        if (trailingSlTool == null) {
                            val newSlTool = SLToolView(this, currentTrailingTool)
                            newSlTool.addSLLOrderIfAllow { SLLToolView(this, newSlTool, null) }
                            currentTrailingTool.slTool = newSlTool
                        } else {
                            trailingSlTool.addSLLOrderIfAllow { SLLToolView(this, trailingSlTool, null) }
                        }
                        if (currentTrailingTool.takeProfitTool == null) {
                            currentTrailingTool.takeProfitTool = TakeProfitTool(this, currentTrailingTool)
                        }
                    }
                    // In this shape the SL and TP tools hang under the trailing tool, so the order
                    // tool's own children are cleared.
                    orderTool.slTool = null
                    orderTool.takeProfitTool = null
                }
                orderTool.setModifying(false)
                return orderTool
            }
        }
        return null
    }

    /**
     * The first block runs the close. The second block shows the trade password dialog, and on
     * success closePosition is called again, so the whole check runs once more. Without close
     * confirmation, the action is reported and the full position amount is closed at once.
     */
    fun closePosition(position: Position) {
        TradePasswordManager.execute({
            position.clientPanelID = OrderEntrySource.MOB_CHART_OE.id
            if (AppSettings.isConfirmClosePosition) {
                showCloseConfirmation(position)
            } else {
                ServerSettingsProvider.reportPositionAction(position, 1)
                ServerApi.repositoryManager.positionsManager
                    .closePosition(position, position.amount)
            }
        }, {
            DialogManager.instance.showTradePassword {
                onSuccess { closePosition(position) }
            }
        })
    }

    /**
     * The price of an unsent type 1 order is refreshed on every frame before drawing. Tools are
     * drawn in sortedTradingTools order, so each one paints over the ones before it.
     */
    override fun draw(
        layer: ViewLayer,
        canvas: Canvas,
        window: ChartWindow?,
        windowsContainer: WindowContainer?
    ) {
        setPriceForNewMarketOrder(newOrderTool?.marketOperation)
        for (tool in sortedTradingTools) {
            tool.draw(canvas, window)
        }
    }

    /**
     * Handles ACTION_DOWN, ACTION_MOVE and ACTION_UP of one gesture, sharing modifyingTool,
     * isModify, fakeYcoordinate and toolYOffset between them. It returns true to claim a drag
     * start or a drag move, and false for everything else.
     */
    override fun processTap(event: MotionEvent): Boolean {

        if (event.action == MotionEvent.ACTION_DOWN) {
            toolYOffset = event.y
            for (tradingTool in tradingTools.values) {
                // Reads as (visible and not locked) or unsent. The unsent order's line stays
                // draggable whatever its visibility or lock state, and the first draggable touched
                // tool found in map order wins.
                if (tradingTool.isVisible() && !tradingTool.isLocked() || tradingTool is NewOrderToolView) {
                    val tool = tradingTool.findTouchedTool(event)?.takeIf { it.isDraggable() }
                    if (tool != null) {
                        modifyingTool = tool
                        tool.onStartDrag()

                        vibrate(chartBase.context, 50L)

                        fakeYcoordinate = event.y - tool.anchor().y
                        return true
                    }
                }
            }
        }

        if (event.action == MotionEvent.ACTION_MOVE) {
            // The 0.1 px threshold is measured from the ACTION_DOWN y, not from the previous move.
            val offset = Math.abs(event.y - toolYOffset)
            if (modifyingTool != null && offset > 0.1f) {
                isModify = true
                val chart = chartBase as? ProChart ?: return false
                val mainWindow = chart.mainWindow ?: return false
                // The y the line's anchor should sit at; the price scale turns it into a price.
                val price = event.y - fakeYcoordinate
                modifyingTool?.setModifying(true)
                modifyingTool?.setNewPrice(mainWindow.priceScale.valueByY(price))
                val tool = modifyingTool
                val startPrice = tool?.startPrice
                val draggedPrice = tool?.orderPrice
                val symbol = chartBase.symbol
                if (tool != null && startPrice != null && draggedPrice != null && symbol != null) {
                    // Both prices go through toString into BigDecimal before priceToTicks.
                    // Example: if priceToTicks gives 2400 for the start price and 2403 for the
                    // dragged one, the tool gets an offset of 3.
                    val ticksOffset = symbol.priceToTicks(BigDecimal(draggedPrice.toString())).subtract(symbol.priceToTicks(BigDecimal(startPrice.toString())))
                    tool.setTicksOffset(ticksOffset)
                }
                return true
            }
        }

        if (event.action == MotionEvent.ACTION_UP) {
            // Resolves the order tool that owns the dragged tool, one level up for each nesting
            // step. A child tool's parent is the order tool, or the trailing tool whose parent is
            // the order tool. A stop-limit tool sits one level lower than that, under an SL tool.
            // A trailing tool's parent is the order tool itself.
            if (modifyingTool != null && isModify) {
                // the order tool that owns the dragged tool
                var parentOrderTool = modifyingTool as? OrderToolView
                if (modifyingTool is ChildToolView) {
                    parentOrderTool = if (modifyingTool?.parent?.get() is TrailingToolView) {
                        modifyingTool?.parent?.get()?.parent?.get() as? OrderToolView
                    } else {
                        modifyingTool?.parent?.get() as? OrderToolView
                    }
                } else if (modifyingTool is SLLToolView) {
                    parentOrderTool = if (modifyingTool?.parent?.get()?.parent?.get() is TrailingToolView) {
                        modifyingTool?.parent?.get()?.parent?.get()?.parent?.get() as? OrderToolView
                    } else {
                        modifyingTool?.parent?.get()?.parent?.get() as? OrderToolView
                    }
                } else if (modifyingTool is TrailingToolView) {
                    (modifyingTool as? TrailingToolView)?.setPlacingMode(false)
                    parentOrderTool = modifyingTool?.parent?.get() as? OrderToolView
                }

                // Any of the five tool kinds that reports itself unchanged only leaves modifying
                // state; no request is built.
                if ((modifyingTool is SLToolView) and (modifyingTool?.isUnchanged() ?: false) ||
                    (modifyingTool is TakeProfitTool) and (modifyingTool?.isUnchanged() ?: false) ||
                    (modifyingTool is TrailingToolView) and (modifyingTool?.isUnchanged() ?: false) ||
                    (modifyingTool is SLLToolView) and (modifyingTool?.isUnchanged() ?: false) ||
                    (modifyingTool is OrderToolView) and (modifyingTool?.isUnchanged() ?: false)
                ) {
                    modifyingTool?.setModifying(false)
                    chartBase.invalidate()
                } else {
                    // The order tool builds the changed operation. An unsent order whose builder
                    // returns null falls back to its current operation; any other tool gets null
                    // here and ends in the final branch.
                    val op: MarketOperation? = parentOrderTool?.run { generateModifyMarketOperation() ?: marketOperation.takeIf { this is NewOrderToolView } }
                    // An unsent order is only rebuilt with its new prices; nothing goes to the
                    // server on this path.
                    if ((parentOrderTool is NewOrderToolView) and (op != null)) {
                        updateOrder(op as Order)
                        chartBase.invalidate()
                    } else if (op is Order) {
                        modifyOrder(op)
                    } else if (op is Position) {
                        modifyPosition(op)
                    } else {
                        modifyingTool?.setModifying(false)
                        chartBase.invalidate()
                    }
                }
            }
            // Reset on every ACTION_UP, even when no drag took place.
            isModify = false
            modifyingTool = null
        }

        return false
    }

    /**
     * Starts with min at Double.MAX_VALUE and max at -Double.MAX_VALUE so the first tool's values
     * replace them. With no tools, both sentinels stay as they are.
     */
    override fun findMinMax(
        min: DoubleRef,
        max: DoubleRef,
        topOffsets: MutableMap<Double, Float>,
        bottomOffsets: MutableMap<Double, Float>,
        window: ChartWindow
    ): Boolean {
        min.value = Double.MAX_VALUE
        max.value = -Double.MAX_VALUE
        for (tool in sortedTradingTools) {
            tool.findMinMax(min, max, topOffsets, bottomOffsets, window)
        }
        return true
    }

    /**
     * Tags the order with the chart panel id. With confirmation on, the dialog title holds the
     * order id and only confirm reports the action (code 2) and cancels; otherwise both happen at
     * once. A password prompt repeats cancelOrder on success.
     */
    fun cancelOrder(order: Order) {
        TradePasswordManager.execute({
            order.clientPanelID = OrderEntrySource.MOB_CHART_OE.id
            if (AppSettings.isConfirmCancelOrder) {
                val cancelMessage =
                    String.format(
                        chartBase.context.getString(R.string.confirmation_cancel_order),
                        order.id.toString()
                    )
                val confirmation = OrderMessagesKt.getGenerateTradingConfirmation(order)
                DialogManager.instance.createAlert {
                    setTitle { cancelMessage }
                    setMessage { confirmation }
                    setOnConfirm {
                        ServerSettingsProvider.reportOrderAction(order, null, 2)
                        ServerApi.repositoryManager.ordersManager
                            .cancelOrder(order, OrderEntrySource.MOB_CHART_OE.id)
                    }
                }
            } else {
                ServerSettingsProvider.reportOrderAction(order, null, 2)
                ServerApi.repositoryManager.ordersManager
                    .cancelOrder(order, OrderEntrySource.MOB_CHART_OE.id)
            }
        }, {
            DialogManager.instance.showTradePassword {
                onSuccess { cancelOrder(order) }
            }
        })
    }

    /**
     * Only the chart's account counts. A position still in the cache is updated (updatePosition
     * also filters by symbol), and one gone from the cache loses its line. The chart is redrawn in
     * both cases.
     */
    fun positionChanged(position: Position) {
        val posAccountId = position.accountId
        val account = chartBase.account
        if (account != null && posAccountId == account.id) {
            if (mRepositoryManager.dataCache.positionsDictionary[position.positionId] != null) {
                updatePosition(position)
            } else {
                removePosition(position)
            }
            chartBase.invalidate()
        }
    }

    override fun pressLong(event: MotionEvent): Boolean {
        val mainWindow = (chartBase as ProChart).mainWindow
        val symbol = chartBase.symbol
        val account = chartBase.account
        val isEmpty = (chartBase as ProChart).series.bars.isEmpty()

        val isInPlotBounds =
            (chartBase as ProChart).mainWindow?.chartArea?.contains(event.x, event.y) == true

        // A new order needs a symbol, an account, a main window and loaded bars. No other unsent
        // order may exist, the press must fall inside the chart area, and it must not touch any
        // visible line.
        if (symbol != null && account != null && mainWindow != null && !isEmpty && newOrderTool == null && isInPlotBounds) {
            if (!tradingTools.values.filter { it.isVisible() }
                    .any { it.findTouchedTool(event) != null }) {
                val order = Order(symbol.symbolId)
                order.symbolInfo = symbol
                order.account = account
                order.accountId = account.id
                order.clientPanelID = OrderEntrySource.MOB_CHART_OE.id
                order.amount = AppSettings.getDefaultQuantity()
                val orderTypes = SymbolInfoExtensionsKt.getOrderTypesArray(symbol)
                var orderType = AppSettings.defaultOrderType
                // With stop-via-stop-limit on in AppSettings, a default type of 2 is replaced by
                // type 100.
                if (orderType == 2 && AppSettings.isStopViaStopLimit) {
                    orderType = 100
                }
                // The second list of getOrderTypesArray holds the types allowed for the symbol. A
                // default outside that list gives way to its first entry; an empty list gives no
                // order and returns false.
                if (!orderTypes.second.contains(orderType)) {
                    if (orderTypes.second.isEmpty()) {
                        return false
                    }
                    orderType = orderTypes.second.first()
                }
                order.orderType = orderType
                var tif = AppSettings.defaultTif
                val defaultTif = AppSettings.defaultTif
                // Traced by case: with visual trading TIF on and the default TIF available for
                // this type, the default stays. With it on and the default not available, the
                // symbol's priority TIF is used. With it off, the default is used if available,
                // otherwise the priority TIF.
                if (!(AppSettings.getChartSettings().isVisualTradingTif and SymbolInfoExtensionsKt.isAvailableTif(symbol, order.orderType, tif))) {
                    tif = if (!AppSettings.getChartSettings().isVisualTradingTif and SymbolInfoExtensionsKt.isAvailableTif(symbol, order.orderType, defaultTif)) {
                        defaultTif
                    } else {
                        SymbolInfoExtensionsKt.getDefaultPriorityTif(symbol, order.orderType)
                    }
                }
                order.validity = tif
                order.timestamp = Date()
                when (order.orderType) {
                    1 -> {
                        setPriceForNewMarketOrder(order)
                    }
                    4 -> {
                        // Type 4 takes only a stop price, at the pressed y.
                        order.stopPrice = (
                            mainWindow.priceScale.valueByY(event.y).toBigDecimal()
                        )
                    }
                    100 -> {
                        val priceScale = mainWindow.priceScale
                        run {
                            // The stop sits at the pressed y, and the limit price sits
                            // AppSettings.offset ticks from it. Example: 10000 stop ticks with
                            // offset 5 give 10005 ticks when side is 0, and 9995 otherwise.
                            val stopPrice = priceScale.valueByY(event.y).toBigDecimal()
                            order.stopPrice = (stopPrice)
                            val price = BigDecimal.valueOf(
                                symbol.priceToTicks(stopPrice).toLong() -
                                        (if (order.side == 0) -AppSettings.offset else AppSettings.offset)
                            )
                            order.price = symbol.fromTicks(price)
                        }
                    }
                    else -> {
                        // Any other type takes its price from the pressed y.
                        order.price = mainWindow.priceScale.valueByY(event.y).toBigDecimal()
                    }
                }

                val symbolProductTypes = ArrayList<EProductType>()
                val productTypeFromSettings = AppSettings.getDefaultProductType()
                // Missing rules become an empty array, so the default product type applies.
                val productTypeRules = symbol.getProductTypes(account.id) ?: SparseArrayCompat()
                for (i in 0 until productTypeRules.size()) {
                    symbolProductTypes.add(EProductType.fromValue(productTypeRules.valueAt(i).value))
                }
                // The default product type is kept unless the symbol's rules for this account list
                // others but not it. Then the first listed type is used.
                order.productType =
                    if (!symbolProductTypes.contains(productTypeFromSettings)) symbolProductTypes.firstOrNull() ?: productTypeFromSettings else productTypeFromSettings

                // Built in the same shape updateOrder uses: types other than 4 and 100 get direct
                // SL/TP children, while 4 and 100 get a trailing tool in placing mode holding
                // them.
                val newTool = NewOrderToolView(this, order)
                if (order.orderType != 4 && order.orderType != 100) {
                    val slTool = SLToolView(this, newTool)
                    slTool.addSLLOrderIfAllow { SLLToolView(this, slTool, null) }
                    newTool.slTool = slTool
                    newTool.takeProfitTool = TakeProfitTool(this, newTool)
                } else {
                    val trailing = TrailingToolView(this, newTool)
                    val slTool = SLToolView(this, trailing)
                    slTool.addSLLOrderIfAllow { SLLToolView(this, slTool, null) }
                    trailing.slTool = slTool
                    trailing.takeProfitTool = TakeProfitTool(this, trailing)
                    trailing.setPlacingMode(true)
                    newTool.trailingTool = trailing
                }
                // The setter also stores the tool in the map under the shared unsent-order key.
                newOrderTool = newTool
                // Except for type 1, whose price follows the market on each draw, the new line
                // becomes the dragged tool with no finger offset. Later move and up events that
                // reach processTap then move its price and rebuild it through updateOrder.
                if (order.orderType != 1) {
                    modifyingTool = newOrderTool
                    isModify = true
                    fakeYcoordinate = 0f
                }

                // A 100 ms vibration marks order creation, against 50 ms for starting a drag.
                vibrate((chartBase as ProChart).context, 100L)
                return true
            }
        }
        return false
    }

    /**
     * Only the chart's account counts. An order still in the cache is updated (updateOrder filters
     * by symbol and position binding), and one gone from it is removed. The chart is redrawn in
     * both cases.
     */
    fun orderChanged(order: Order) {
        val orderAccountId = order.accountId
        val account = chartBase.account
        if (account != null && orderAccountId == account.id) {
            if (mRepositoryManager.dataCache.orderDictionary[order.id] != null) {
                updateOrder(order)
            } else {
                removeOrder(order)
            }
            chartBase.invalidate()
        }
    }

    /**
     * Asks for confirmation when enabled. Cancelling the dialog or dismissing the password prompt
     * ends modifying state on the tool under the position's key, provided it is an OrderToolView,
     * and redraws so the line leaves modifying state. A correct password repeats modifyPosition.
     */
    fun modifyPosition(position: Position) {
        TradePasswordManager.execute({
            if (AppSettings.isConfirmationEnabled) {
                val modifyMessage = String
                    .format(chartBase.context.getString(R.string.pe_confirm_modify_position), position.positionId)
                val confirmation = PositionExtensionsKt.getGenerateTradingConfirmation(position)
                DialogManager.instance.createAlert {
                    setTitle { modifyMessage }
                    setMessage { confirmation }
                    setOnConfirm { processModifyPosition(position) }
                    setOnCancel {
                        // The lookup uses the key of the position passed in, which is the
                        // operation built from the dragged line.
                        val tool = tradingTools[keyFromMarketOperation(position)] as? OrderToolView
                        if (tool != null) {
                            tool.setModifying(false)
                            chartBase.invalidate()
                        }
                    }
                }
            } else {
                processModifyPosition(position)
            }
        }, {
            DialogManager.instance.showTradePassword {
                onSuccess { modifyPosition(position) }
                onDismiss {
                    val tool = tradingTools[keyFromMarketOperation(position)] as? OrderToolView
                    if (tool != null) {
                        tool.setModifying(false)
                        chartBase.invalidate()
                    }
                }
            }
        })
    }

    /**
     * Walks the tools topmost first. Once one handles the tap, onSingleTap is not called on the
     * rest because of the short-circuit. The handler gets tapOrder 0 and every other tool goes up
     * by one, which puts the handler on top in the next draw. Example: tapOrders 0, 1 and 2,
     * tapping the tool at 2, give 1, 2 and 0.
     */
    override fun processSingleTap(event: MotionEvent): Boolean {
        var found = false
        var handled = false
        for (tool in sortedTradingTools.reversed()) {
            val isTouched = tool.findTouchedTool(event) != null
            // A touched line counts as found even when its onSingleTap returns false, and that
            // blocks the empty-area reset below.
            if (isTouched) {
                found = true
            }
            if (handled || !tool.onSingleTap(event)) {
                tool.setTapOrder(tool.tapOrder() + 1)
            } else {
                tool.setTapOrder(0)
                handled = true
            }
        }
        // A tap that misses every line drops the unsent order, deselects every tool and ends its
        // modifying state.
        if (!found) {
            chartBase.chartListener?.onEmptyAreaTap()
            newOrderTool = null
            for (tradingTool in tradingTools.values) {
                tradingTool.isSelected = false
                tradingTool.setModifying(false)
            }
        }
        return handled
    }

    fun modifyOrder(order: Order) {
        // An unsent order (id 0) is only rebuilt locally, with no password check and no request.
        if (order.id == 0L) {
            updateOrder(order)
        } else {
            TradePasswordManager.execute({
                if (AppSettings.isConfirmModifyOrder) {
                    val modifyMessage = String.format(
                        chartBase.context.getString(R.string.oe_confirm_modify_order),
                        order.id.toString()
                    )
                    val confirmation = OrderMessagesKt.getGenerateTradingConfirmation(order)
                    DialogManager.instance.createAlert {
                        setTitle { modifyMessage }
                        setMessage { confirmation }
                        setOnConfirm { processModifyOrder(order) }
                        // Cancelling the dialog or dismissing the password prompt returns the line
                        // under the order's key to its normal state and redraws.
                        setOnCancel {
                            val tool = tradingTools[keyFromMarketOperation(order)] as? OrderToolView
                            if (tool != null) {
                                tool.setModifying(false)
                                chartBase.invalidate()
                            }
                        }
                    }
                } else {
                    processModifyOrder(order)
                }
            }, {
                DialogManager.instance.showTradePassword {
                    onSuccess { modifyOrder(order) }
                    onDismiss {
                        val tool = tradingTools[keyFromMarketOperation(order)] as? OrderToolView
                        if (tool != null) {
                            tool.setModifying(false)
                            chartBase.invalidate()
                        }
                    }
                }
            })
        }
    }

    /** The X on an order's line cancels it. */
    fun closeOrder(order: Order) = cancelOrder(order)

    /**
     * The position's SL, TP and stop-limit tools hang on its tool, so they leave the map along
     * with it.
     */
    fun removePosition(position: Position) {
        val key = keyFromMarketOperation(position)
        tradingTools.remove(key)
    }

    fun placeOrder(order: Order) {
        // Type 5 orders also carry their price as the stop price. Because a password retry reruns
        // placeOrder, the copy runs again.
        if (order.orderType == 5) {
            order.stopPrice = order.price
        }
        TradePasswordManager.execute({
            // With confirmation on, only the confirm button sends; sendOrder then drops the unsent
            // line.
            if (AppSettings.isConfirmPlaceOrder) {
                confirmationSendOrder(order)
            } else {
                sendOrder(order)
            }
        }, {
            DialogManager.instance.showTradePassword {
                onSuccess { placeOrder(order) }
            }
        })
    }

    fun removeOrder(order: Order) {
        // an order filled into a position names the position too, and still has its line
        if (order.positionID <= 0 || tradingTools.containsKey(keyFromMarketOperation(order))) {
            // The identity check clears modifyingTool when the removed tool is the one being
            // dragged, so ACTION_UP cannot act on a line that is gone.
            val hasRemoved = tradingTools
                .remove(keyFromMarketOperation(order)) === modifyingTool
            if (hasRemoved) {
                modifyingTool = null
            }
        } else {
            // A position-bound order has no line of its own; its removal clears the matching child
            // on the position's tool. Type 3 clears take profit; types 2, 4 and 100 clear stop
            // loss; other types change nothing.
            val positionTool = tradingTools[TradingToolKey(order.positionID, true)] as? PositionToolView
            if (positionTool != null) {
                if (order.orderType == 3) {
                    positionTool.takeProfitTool?.setOrder(null)
                } else if (order.orderType == 2 || order.orderType == 4 || order.orderType == 100) {
                    positionTool.slTool?.setOrder(null)
                }
            }
        }
    }

    /**
     * Rebuilds the map from the data cache. updateOrder and updatePosition reuse tools from the
     * current map and write into it, so the new map keeps the same instances and their selection.
     * The unsent order survives only while its symbol matches the chart's; otherwise the setter
     * releases it.
     */
    fun populateTools() {
        val newTradingTools: MutableMap<TradingToolKey, TradingToolView> = hashMapOf()
        val newTool = newOrderTool
        if (newTool != null) {
            val info = newTool.marketOperation
            if (info?.symbolID == chartBase.symbolID) {
                newTradingTools[keyFromMarketOperation(newTool.marketOperation as Order)] = newTool
            } else {
                newOrderTool = null
            }
        }
        for (order in mRepositoryManager.dataCache.orderDictionary.values) {
            val orderAccountId = order.accountId
            val account = chartBase.account
            // Orders of other accounts are skipped, and so are all orders when the chart settings
            // hide them; the same holds for positions below.
            if (account != null && orderAccountId == account.id && chartBase.settings.showOrders()) {
                val orderTool = updateOrder(order)
                if (orderTool != null) {
                    newTradingTools[keyFromMarketOperation(order)] = orderTool
                }
            }
        }
        for (position in mRepositoryManager.dataCache.positionsDictionary.values) {
            val posAccountId = position.accountId
            val account = chartBase.account
            if (account != null && posAccountId == account.id && chartBase.settings.showPositions()) {
                val positionTool = updatePosition(position)
                if (positionTool != null) {
                    newTradingTools[keyFromMarketOperation(position)] = positionTool
                }
            }
        }
        // Lines for orders and positions no longer in the cache, or hidden by settings, are not
        // carried over and disappear here.
        tradingTools = newTradingTools
        chartBase.invalidate()
    }

}
