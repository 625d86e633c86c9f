/*
 * Builds outgoing trade messages from order and position objects, and turns incoming order reports
 * back into OrderDetails. Outgoing, placeOrder, modifyOrder and cancelOrder go through request,
 * which sets the order's own fields, then write for the fields every MarketOperation shares, then
 * send on the trade connection; the three differ only in the order action code 0, 1 or 2.
 * Incoming, processOrderMessage builds the key with symbolId, fills the common fields with read,
 * checks the order dictionary, plays a sound, updates the dictionary, records any trade event and
 * posts OrderUpdatedEvent. The class keeps no state of its own; everything shared lives in the
 * data cache reached through AppServices.
 */
package com.lorrerel.profinanceapi.plans

import com.lorrerel.core.managers.events.EventsManager
import com.lorrerel.core.models.data.TradeEvent
import com.lorrerel.profinanceapi.AppServices
import com.lorrerel.profinanceapi.asset.MarketOperation
import com.lorrerel.profinanceapi.asset.OrderDetails
import com.lorrerel.profinanceapi.asset.Position
import com.lorrerel.profinanceapi.feedmodels.PFixAbstractMessage
import com.lorrerel.profinanceapi.models.events.OrderUpdatedEvent
import com.lorrerel.profinanceapi.models.enums.EExerciseStatus
import com.lorrerel.profinanceapi.models.enums.OffsetType
import com.lorrerel.profinanceapi.models.keys.SymbolID
import com.lorrerel.profinanceapi.models.messages.ESoundEvent
import com.lorrerel.profinanceapi.pfix.fields.PFixField
import com.lorrerel.profinanceapi.pfix.messages.PFixMessage
import com.lorrerel.profinanceapi.pfix.messages.PFixMessageFactory
import com.lorrerel.profinanceapi.utils.SequenceCounter
import java.math.BigDecimal

/**
 * Sends the account's order requests on its trade route, and keeps the orders and positions the server reports in
 * the data cache (positions: PositionBox): each posts its event and plays its sound, and a placed, filled or cancelled order goes into the event log.
 */
class OrdersManager {
    fun placeOrder(order: OrderDetails) = send(request(order, PFixMessageFactory.MSG_ORDER_REQUEST).apply { setFieldValue(PFixField.FIELD_ORDER_ACTION, 0) })

    fun modifyOrder(order: OrderDetails) = send(request(order, PFixMessageFactory.MSG_ORDER_REQUEST).apply { setFieldValue(PFixField.FIELD_ORDER_ACTION, 1) })

    /**
     * The caller's order object keeps this account id afterwards, since it is written into the
     * order before the request is built.
     */
    fun cancelOrder(order: OrderDetails, accountId: Int) {
        order.accountId = accountId
        send(request(order, PFixMessageFactory.MSG_ORDER_REQUEST).apply { setFieldValue(PFixField.FIELD_ORDER_ACTION, 2) })
    }

    /** Asks the server what margin the order needs; MSG_MARGIN answers. */
    fun sendMarginRequest(order: OrderDetails) =
        send(request(order, PFixMessageFactory.MSG_MARGIN_REQUEST).apply { setFieldValue(PFixField.FIELD_REQUEST_ID, SequenceCounter.nextId()) })

    /**
     * Every outgoing message, whether order, margin, exercise or position change, goes on the
     * trade channel of the current connection.
     */
    private fun send(message: PFixMessage) = AppServices.ServerApi.connection().sendTradeMessage(message)

    /**
     * Shared by order and margin requests; an id of 0 or less, as on a new order, sends no
     * FIELD_ORDER_ID at all.
     */
    private fun request(order: OrderDetails, type: Int) = PFixMessage(type).apply {
        if (order.id > 0) setFieldValue(PFixField.FIELD_ORDER_ID, order.id)
        write(this, order)
        setFieldValue(PFixField.FIELD_ORDER_TYPE, order.orderType)
        setFieldValue(PFixField.FIELD_STOP_PRICE, order.stopPrice?.toDouble())
        // The order's status is sent as its time in force, and processOrderMessage reads FIELD_TIF
        // back into status with a default of 1.
        setFieldValue(PFixField.FIELD_TIF, order.status)
        setFieldValue(PFixField.FIELD_PANEL_ID, order.clientPanelID)
        setFieldValue(PFixField.FIELD_TEXT, order.comment)
        // expireAtDate must be non-null here, as its time is read without a null check.
        setFieldValue(PFixField.FIELD_EXPIRATION_DATE, order.expireAtDate.time)
        // A position id of 0 or less goes as null, matching the default of 0 that
        // processOrderMessage reads back.
        setFieldValue(PFixField.FIELD_POSITION_ID, order.positionID.takeIf { it > 0 })
    }

    /**
     * The SymbolID is split into route, contract, continuous flag and trading mode, the same four
     * fields symbolId reads back; amount and price must be non-null, while stop loss and take
     * profit may be null.
     */
    private fun write(message: PFixMessage, operation: MarketOperation) = message.apply {
        setFieldValue(PFixField.FIELD_ACCOUNT_ID, operation.accountId)
        setFieldValue(PFixField.FIELD_ROUTE_ID, operation.symbolID.routeId)
        setFieldValue(PFixField.FIELD_CONTRACT_ID, operation.symbolID.instrumentId)
        setFieldValue(PFixField.FIELD_CONTINUOUS, operation.symbolID.isContinuous)
        setFieldValue(PFixField.FIELD_TRADING_MODE, operation.symbolID.mode)
        setFieldValue(PFixField.FIELD_SIDE, operation.side)
        // Sent as the enum ordinal, so reordering the product type constants changes the codes on
        // the wire.
        setFieldValue(PFixField.FIELD_PRODUCT_TYPE, operation.productType.ordinal)
        setFieldValue(PFixField.FIELD_AMOUNT, operation.amount.toDouble())
        setFieldValue(PFixField.FIELD_PRICE, operation.price.toDouble())
        setFieldValue(PFixField.FIELD_STOP_LOSS, operation.stopLoss?.toDouble())
        setFieldValue(PFixField.FIELD_TAKE_PROFIT, operation.takeProfit?.toDouble())
    }

    /** An order the server reports (a position's stop loss or take profit names the position): kept while it works, dropped once filled, cancelled or rejected. */
    fun processOrderMessage(message: PFixAbstractMessage) {
        // Fetched once and used for both the account lookup and the order dictionary.
        val cache = AppServices.ServerApi.repositoryManager.dataCache
        // read sets symbolInfo from the symbol map; an unknown symbol leaves it null, which shows
        // as an empty name in the event log.
        val order = read(message, OrderDetails(symbolId(message)))
        // Required fields are cast directly, so a report lacking the order id, type or status
        // fails with an exception before the cache changes; optional ones come through
        // getUnnecessaryFieldValue with a default.
        order.id = message.getFieldValue(PFixField.FIELD_ORDER_ID) as Long
        order.orderType = message.getFieldValue(PFixField.FIELD_ORDER_TYPE) as Int
        order.stopPrice = (message.getFieldValue(PFixField.FIELD_STOP_PRICE) as Double?)?.toBigDecimal()
        order.status = message.getUnnecessaryFieldValue(PFixField.FIELD_TIF, 1) as Int
        order.comment = message.getUnnecessaryFieldValue(PFixField.FIELD_TEXT, "") as String
        (message.getFieldValue(PFixField.FIELD_EXPIRATION_DATE) as Long?)?.let { order.expireAtDate = java.util.Date(it) }
        order.account = cache.accounts[order.accountId]
        order.positionID = message.getUnnecessaryFieldValue(PFixField.FIELD_POSITION_ID, 0L) as Long
        // Code 0 counts as open and 1 as filled; 2 is logged as cancelled and 3 plays the
        // business-reject sound; every code but 0 removes the order.
        val state = message.getFieldValue(PFixField.FIELD_ORDER_STATUS) as Int
        order.isOpen = state == 0
        order.isFilled = state == 1
        // Must be read before the dictionary update below, since it picks between the change and
        // add sounds and decides whether PLACED is logged; read afterwards, every open order would
        // look known.
        val known = cache.orderDictionary.containsKey(order.id)
        // For example, status 0 for an id not yet in the dictionary plays ADD_ORDER, stores the
        // order and logs PLACED; the same id reported again plays CHANGE_ORDER and logs nothing.
        AppServices.ServerApi.soundManager.playSound(when {
            state == 3 -> ESoundEvent.BUSINESS_REJECT
            !order.isOpen -> ESoundEvent.REMOVE_ORDER
            known -> ESoundEvent.CHANGE_ORDER
            else -> ESoundEvent.ADD_ORDER
        })
        if (order.isOpen) cache.orderDictionary[order.id] = order else cache.orderDictionary.remove(order.id)
        // A rejection (status 3), or a change to an order already known, records no trade event.
        val type = when {
            order.isFilled -> TradeEvent.Type.FILLED
            state == 2 -> TradeEvent.Type.CANCELLED
            order.isOpen && !known -> TradeEvent.Type.PLACED
            else -> null
        }
        // order.price is non-null here, since read always sets it from the message.
        type?.let { EventsManager.record(it, order.symbolInfo?.displayName ?: "", order.side, order.amount, order.price.toDouble(), order.id) }
        // Posted for every report, including those that record no trade event.
        AppServices.ServerApi.getEventBus().post(OrderUpdatedEvent(order))
    }

    /** Asks the server to exercise the option position or to cancel the exercise asked for. */
    fun sendExerciseStatus(position: Position, status: EExerciseStatus) = send(PFixMessage(PFixMessageFactory.MSG_EXERCISE_REQUEST).apply {
        setFieldValue(PFixField.FIELD_ACCOUNT_ID, position.accountId)
        setFieldValue(PFixField.FIELD_POSITION_ID, position.positionId)
        // Sent as the enum ordinal, so the order of the EExerciseStatus constants is the code the
        // server gets.
        setFieldValue(PFixField.FIELD_EXERCISE_STATUS, status.ordinal)
    })

    /** Sends the position's new product type. */
    fun sendPositionModification(position: Position) = send(PFixMessage(PFixMessageFactory.MSG_POSITION_MODIFY).apply {
        setFieldValue(PFixField.FIELD_POSITION_ID, position.positionId)
        // Position is a MarketOperation here, so write adds its account, symbol, side, product
        // type, amount and price levels to the modification.
        write(this, position)
    })

    /**
     * Route and contract are required; continuous defaults to false and trading mode to 0, the
     * same values QuoteStorage uses for a plain symbol key.
     */
    private fun symbolId(message: PFixAbstractMessage) = SymbolID(
        message.getFieldValue(PFixField.FIELD_ROUTE_ID) as Int, message.getFieldValue(PFixField.FIELD_CONTRACT_ID) as Long,
        message.getUnnecessaryFieldValue(PFixField.FIELD_CONTINUOUS, false) as Boolean, message.getUnnecessaryFieldValue(PFixField.FIELD_TRADING_MODE, 0) as Int)

    /**
     * Generic so it returns the caller's own subtype, letting processOrderMessage keep an
     * OrderDetails; symbolID must already be set by the constructor for the symbol lookup to work.
     */
    private fun <T : MarketOperation> read(message: PFixAbstractMessage, operation: T) = operation.apply {
        symbolInfo = AppServices.ServerApi.repositoryManager.dataCache.symbolMap[symbolID]
        accountId = message.getFieldValue(PFixField.FIELD_ACCOUNT_ID) as Int
        side = message.getFieldValue(PFixField.FIELD_SIDE) as Int
        // stripTrailingZeros normalises the scale of the amount: 100.0 becomes 1E+2, which still
        // compares equal to 100, while the price keeps the scale BigDecimal.valueOf gives.
        amount = BigDecimal.valueOf(message.getFieldValue(PFixField.FIELD_AMOUNT) as Double).stripTrailingZeros()
        price = BigDecimal.valueOf(message.getFieldValue(PFixField.FIELD_PRICE) as Double)
        stopLoss = (message.getFieldValue(PFixField.FIELD_STOP_LOSS) as Double?)?.toBigDecimal()
        takeProfit = (message.getFieldValue(PFixField.FIELD_TAKE_PROFIT) as Double?)?.toBigDecimal()
        // Levels from a report are absolute prices, so each offset type is PRICE when its level is
        // present and null otherwise.
        stopLossType = stopLoss?.let { OffsetType.PRICE }
        takeProfitType = takeProfit?.let { OffsetType.PRICE }
    }
}
