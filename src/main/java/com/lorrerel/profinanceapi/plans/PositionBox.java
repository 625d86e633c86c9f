/*
 * Keeps the cached positions in the repository's DataCache in sync with position messages from the
 * data feed, and sends position-related order requests. Messages that arrive before the data
 * handler is initialized are queued, then replayed by processTempPositions. Later messages go
 * straight to processPosition, which creates or updates main positions and sub-positions,
 * subscribes quotes and trades for newly created main positions, feeds active positions into
 * per-instrument PositionBalance records and posts events. A zero amount goes to
 * closePositionMessageProcessing, which removes the position, its balance entry and, for main
 * positions, its subscriptions. modifySL and modifyTP compare desired and cached stop-loss and
 * take-profit orders to choose between placing, modifying, cancelling or reporting them unchanged.
 */
package com.lorrerel.profinanceapi.plans;

import com.lorrerel.profinanceapi.AppServices;
import com.lorrerel.profinanceapi.managers.repository.RepositoryManager;
import com.lorrerel.profinanceapi.models.enums.EExerciseStatus;
import com.lorrerel.profinanceapi.models.enums.EProductType;
import com.lorrerel.profinanceapi.models.enums.PositionState;
import com.lorrerel.profinanceapi.models.events.OrderUnchangedEvent;
import com.lorrerel.profinanceapi.models.events.PositionAddedEvent;
import com.lorrerel.profinanceapi.models.events.PositionClosedEvent;
import com.lorrerel.profinanceapi.models.events.PositionUpdatedEvent;
import com.lorrerel.profinanceapi.models.events.PositionAction;
import com.lorrerel.profinanceapi.models.keys.PositionBalanceID;
import com.lorrerel.profinanceapi.models.keys.SymbolID;
import com.lorrerel.profinanceapi.models.messages.ESoundEvent;
import com.lorrerel.profinanceapi.asset.Account;
import com.lorrerel.profinanceapi.asset.OrderDetails;
import com.lorrerel.profinanceapi.asset.Position;
import com.lorrerel.profinanceapi.models.records.PositionBalance;
import com.lorrerel.profinanceapi.asset.SymbolInfo;
import com.lorrerel.profinanceapi.pfix.client.PFixDataClientHandler;
import com.lorrerel.profinanceapi.feedmodels.PositionMessage;
import com.lorrerel.profinanceapi.models.enums.ESubscribeLevel;
import com.lorrerel.profinanceapi.utils.checks.DoubleChecks;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class PositionBox {
    /**
     * Fetched once at construction; every dictionary read or written below goes through its
     * DataCache.
     */
    private RepositoryManager repositoryManager;
    /**
     * Buffer for messages received while the data handler is not initialized; saveTempPosition
     * fills it and processTempPositions drains it.
     */
    private ArrayList<PositionMessage> tempPositions;

    public PositionBox() {
        this.repositoryManager = AppServices.ServerApi.getRepositoryManager();
        this.tempPositions = new ArrayList<>();
    }

    /**
     * Balances are keyed by instrument id plus product type, so one instrument held under two
     * product types gets two separate balances.
     */
    private final PositionBalanceID getPositionBalanceID(SymbolID symbolID, EProductType tradingMode) {
        return new PositionBalanceID(symbolID.getInstrumentId(), tradingMode);
    }

    private final void saveTempPosition(PositionMessage positionMessage) {
        this.tempPositions.add(positionMessage);
    }

    /**
     * isUpdate is true for live messages and false for replayed ones, which skip the state-change
     * notification and sound. A message is dropped without any effect when its account, symbol id
     * or symbol info is not in the cache.
     */
    private final void processPosition(PositionMessage positionMessage, boolean isUpdate) {
        DataCache dataCache = this.repositoryManager.getDataCache();
        Account account = dataCache.getAccounts().get(positionMessage.getAccountId());
        if (account == null) {
            return;
        }
        SymbolID symbolID = positionMessage.getSymbolID();
        if (symbolID == null) {
            return;
        }
        SymbolInfo symbolInfo = dataCache.getSymbolMap().get(symbolID);
        if (symbolInfo == null) {
            return;
        }
        Collection<OrderDetails> orders = dataCache.getOrderDictionary().values();
        for (OrderDetails order : orders) {
            if (order.isOpen() && order.getPositionID() == positionMessage.getPositionId()) {
                order.setPositionID(positionMessage.getPositionId());
            }
        }
        // a zero amount means the position was closed
        if (Intrinsics.areEqual(positionMessage.getAmount(), 0.0d)) {
            closePositionMessageProcessing(positionMessage.getPositionId());
            return;
        }
        // isOpenNow becomes true when this call creates any Position (main, placeholder parent or
        // sub-position); it selects the add sound and triggers PositionAddedEvent.
        Position position = null;
        boolean isOpenNow = false;
        // without a parent (-1 or its own id) the message describes a main position
        if (positionMessage.getParentPositionId() == -1 || positionMessage.getParentPositionId() == positionMessage.getPositionId()) {
            position = dataCache.getPositionsDictionary().get(positionMessage.getPositionId());
            if (position == null) {
                position = new Position(symbolID);
                dataCache.getPositionsDictionary().put(positionMessage.getPositionId(), position);
                SymbolID subscribeSymbolID = positionMessage.getSymbolID();
                if (subscribeSymbolID != null) {
                    this.repositoryManager.getSubscribeBox().subscribeLevel(position, subscribeSymbolID, ESubscribeLevel.QUOTE_LEVEL1, null);
                    this.repositoryManager.getSubscribeBox().subscribeTrades(subscribeSymbolID, position, null);
                }
                isOpenNow = true;
            }
        } else {
            // A sub-position can arrive before its parent, so a placeholder parent is created with
            // the message's symbol and subscribed, giving the sub-position a parent to hang under;
            // the parent's own message later fills it in.
            if (dataCache.getPositionsDictionary().get(positionMessage.getParentPositionId()) == null) {
                Position parentPosition = new Position(symbolID);
                dataCache.getPositionsDictionary().put(positionMessage.getParentPositionId(), parentPosition);
                SymbolID subscribeSymbolID = positionMessage.getSymbolID();
                if (subscribeSymbolID != null) {
                    this.repositoryManager.getSubscribeBox().subscribeLevel(parentPosition, subscribeSymbolID, ESubscribeLevel.QUOTE_LEVEL1, null);
                    this.repositoryManager.getSubscribeBox().subscribeTrades(subscribeSymbolID, parentPosition, null);
                }
                isOpenNow = true;
            }
            // Sub-positions live both in the flat sub-position dictionary and in their parent's
            // subPositions map; removePosition and the relink step below keep both in step.
            position = dataCache.getSubPositionsDictionary().get(positionMessage.getPositionId());
            if (position == null) {
                position = new Position(symbolID);
                dataCache.getSubPositionsDictionary().put(positionMessage.getPositionId(), position);
                Position mainPosition = dataCache.getPositionsDictionary().get(positionMessage.getParentPositionId());
                if (mainPosition != null) {
                    HashMap<Long, Position> subPositions = mainPosition.getSubPositions();
                    if (subPositions != null) {
                        subPositions.put(Long.valueOf(positionMessage.getPositionId()), position);
                    }
                }
                isOpenNow = true;
            }
        }
        Long stopLossOrderId = positionMessage.getStopLossOrderId();
        // A null field in the message keeps the position's current value, the same pattern used
        // for the fields below; the order objects are then re-read from the order cache using the
        // resulting ids.
        position.setStopLossOrderId(stopLossOrderId != null ? stopLossOrderId.longValue() : position.getStopLossOrderId());
        position.setStopLossOrder(dataCache.getOrderDictionary().get(Long.valueOf(position.getStopLossOrderId())));
        Long takeProfitOrderId = positionMessage.getTakeProfitOrderId();
        position.setTakeProfitOrderId(takeProfitOrderId != null ? takeProfitOrderId.longValue() : position.getTakeProfitOrderId());
        position.setTakeProfitOrder(dataCache.getOrderDictionary().get(Long.valueOf(position.getTakeProfitOrderId())));
        // The parent id is only overwritten by setParentPositionId further down, so the relink
        // check sees the parent id stored before that call.
        position.applyMessage(positionMessage);
        position.setPositionId(positionMessage.getPositionId());
        // a sub-position that moved to another parent is relinked
        if (position.isSubPosition() && position.getParentPositionId() != positionMessage.getParentPositionId()) {
            Position oldParent = dataCache.getPositionsDictionary().get(position.getParentPositionId());
            if (oldParent != null) {
                HashMap<Long, Position> oldSubPositions = oldParent.getSubPositions();
                if (oldSubPositions != null) {
                    oldSubPositions.remove(Long.valueOf(position.getPositionId()));
                }
            }
            Position newParent = dataCache.getPositionsDictionary().get(positionMessage.getParentPositionId());
            if (newParent != null) {
                HashMap<Long, Position> newSubPositions = newParent.getSubPositions();
                if (newSubPositions != null) {
                    newSubPositions.put(position.getPositionId(), position);
                }
            }
        }
        position.setParentPositionId(positionMessage.getParentPositionId());
        position.setAccount(account);
        Double accruedInterest = positionMessage.getAccruedInterest();
        position.setAccruedInterest(accruedInterest != null ? accruedInterest.doubleValue() : position.getAccruedInterest());
        Double openPrice = positionMessage.getOpenPrice();
        position.setOpenPrice(openPrice != null ? openPrice.doubleValue() : position.getOpenPrice());
        BigDecimal openPriceDecimal = DoubleChecks.toBigDecimal(position.getOpenPrice());
        position.setOpenPriceDecimal(openPriceDecimal != null ? openPriceDecimal : position.getOpenPriceDecimal());
        Double margin = positionMessage.getMargin();
        position.setMargin(margin != null ? margin.doubleValue() : position.getMargin());
        position.setSymbolInfo(symbolInfo);
        Double commission = positionMessage.getCommission();
        position.setCommission(commission != null ? commission.doubleValue() : position.getCommission());
        Double swaps = positionMessage.getSwaps();
        position.setSwaps(swaps != null ? swaps.doubleValue() : position.getSwaps());
        Long openTime = positionMessage.getOpenTime();
        position.setOpenTime(openTime != null ? openTime.longValue() : position.getOpenTime());
        // The previous state is read before it is overwritten so the notification can compare old
        // and new; the sound is ADD_POSITION when this call created a position and CHANGE_POSITION
        // otherwise.
        if (isUpdate) {
            PositionState previousState = position.getState();
            position.setState(positionMessage.getState());
            AppServices.ServerApi.getNotificationManager().notifyStateChanged(position, previousState);
            AppServices.ServerApi.getSoundManager().playSound(isOpenNow ? ESoundEvent.ADD_POSITION : ESoundEvent.CHANGE_POSITION);
        }
        // Set again outside the branch so replayed messages, which skip the block above, also take
        // the message's state.
        position.setState(positionMessage.getState());
        // Only active positions are fed into the per-instrument balance.
        if (position.isActive()) {
            addPositionToPositionBalance(position);
        }
        if (isOpenNow) {
            AppServices.ServerApi.getEventBus().post(new PositionAddedEvent(position));
        }
        // Posted for every applied message, after PositionAddedEvent when a position was created.
        AppServices.ServerApi.getEventBus().post(new PositionUpdatedEvent(position));
    }

    /**
     * Looks in the main dictionary first, then in the sub-position dictionary and the parent's
     * map. It returns null when the id is in neither dictionary, when the sub-position's parent is
     * not cached, or when the parent's map lacks the id; the last two returns come after the flat
     * removal and skip the balance step.
     */
    private final Position removePosition(long positionId) {
        DataCache dataCache = this.repositoryManager.getDataCache();
        // The holder lets ParentIdMatcher read the removed main position when removeAll runs.
        Ref.ObjectRef<Position> removedPosition = new Ref.ObjectRef<>();
        removedPosition.element = dataCache.getPositionsDictionary().remove(Long.valueOf(positionId));
        if (removedPosition.element == null) {
            removedPosition.element = dataCache.getSubPositionsDictionary().remove(Long.valueOf(positionId));
            if (removedPosition.element == null) {
                return null;
            }
            Position parentPosition = dataCache.getPositionsDictionary().get(removedPosition.element.getParentPositionId());
            if (parentPosition == null) {
                return null;
            }
            if (parentPosition.getSubPositions().remove(Long.valueOf(positionId)) == null) {
                return null;
            }
        } else {
            // a removed main position takes its sub-positions with it
            Collection<Position> subPositions = dataCache.getSubPositionsDictionary().values();
            // Removing through the values view deletes the dictionary entries of every
            // sub-position whose parent id equals the removed position's id.
            CollectionsKt.removeAll(subPositions, new ParentIdMatcher(removedPosition));
        }
        PositionBalanceID positionBalanceID = getPositionBalanceID(removedPosition.element.getSymbolID(), removedPosition.element.getProductType());
        PositionBalance positionBalance = dataCache.getPositionBalances().get(positionBalanceID);
        // The balance entry itself is dropped when PositionBalance.removePosition returns true.
        if (positionBalance != null && positionBalance.removePosition(Long.valueOf(positionId))) {
            dataCache.getPositionBalances().remove(positionBalanceID);
        }
        return removedPosition.element;
    }

    private final void modifySLTP(Position position, Position modifyingPosition) {
        // updateOrders runs first, and the stop-loss is then handled before the take-profit.
        position.updateOrders();
        modifySL(position, modifyingPosition);
        modifyTP(position, modifyingPosition);
    }

    /**
     * Replays queued messages in arrival order with isUpdate false, then empties the queue so
     * nothing is applied twice.
     */
    public final void processTempPositions() {
        Iterator<PositionMessage> it = this.tempPositions.iterator();
        while (it.hasNext()) {
            PositionMessage positionMessage = it.next();
            processPosition(positionMessage, false);
        }
        this.tempPositions.clear();
    }

    /**
     * CLOSE_POSITION is tracked on every call, REMOVE_POSITION only when a position was actually
     * removed. Subscriptions are released only for main positions, matching processPosition, which
     * subscribes only main and placeholder parent positions.
     */
    public final void closePositionMessageProcessing(long positionID) {
        AppServices.ServerApi.getEventTracker().track(PositionAction.CLOSE_POSITION);
        Position removedPosition = removePosition(positionID);
        if (removedPosition != null) {
            AppServices.ServerApi.getSoundManager().playSound(ESoundEvent.REMOVE_POSITION);
            AppServices.ServerApi.getEventBus().post(new PositionUpdatedEvent(removedPosition));
            if (!removedPosition.isSubPosition()) {
                this.repositoryManager.getSubscribeBox().unsubscribeLevel(removedPosition, removedPosition.getSymbolID(), ESubscribeLevel.QUOTE_LEVEL1);
                this.repositoryManager.getSubscribeBox().unsubscribeTrades(removedPosition.getSymbolID(), removedPosition);
            }
            AppServices.ServerApi.getEventBus().post(new PositionClosedEvent(removedPosition));
            AppServices.ServerApi.getEventTracker().track(PositionAction.REMOVE_POSITION);
        }
    }

    /**
     * Returns without change when the symbol info is not cached; otherwise creates the balance for
     * the instrument and product type on first use.
     */
    public final void addPositionToPositionBalance(Position position) {
        DataCache dataCache = this.repositoryManager.getDataCache();
        SymbolInfo symbolInfo = dataCache.getSymbolMap().get(position.getSymbolID());
        if (symbolInfo == null) {
            return;
        }
        PositionBalanceID positionBalanceID = getPositionBalanceID(position.getSymbolID(), position.getProductType());
        PositionBalance positionBalance = dataCache.getPositionBalances().get(positionBalanceID);
        if (positionBalance == null) {
            positionBalance = new PositionBalance(symbolInfo);
            dataCache.getPositionBalances().put(positionBalanceID, positionBalance);
        }
        positionBalance.addPosition(position);
    }

    /**
     * EXERCISED and CANCELLED send notification codes 2 and 3; any other status sends no
     * notification, but the status is still sent to the orders manager.
     */
    public final void changeExerciseStatus(Position position, EExerciseStatus exerciseStatus) {
        switch (exerciseStatus) {
            case EXERCISED:
                AppServices.ServerApi.getNotificationManager().notifyPositionChanged(position, 2);
                break;
            case CANCELLED:
                AppServices.ServerApi.getNotificationManager().notifyPositionChanged(position, 3);
                break;
        }
        this.repositoryManager.getOrdersManager().sendExerciseStatus(position, exerciseStatus);
    }

    /**
     * position holds the desired orders and modifyingPosition the cached ones. Both with a
     * stop-loss means unchanged (event only) or modifyOrder; only the desired one means
     * placeOrder; only the cached one means a notification and cancelOrder; neither means nothing
     * is sent.
     */
    public final void modifySL(Position position, Position modifyingPosition) {
        OrdersManager ordersManager = this.repositoryManager.getOrdersManager();
        OrderDetails stopLossOrder = position.getStopLossOrder();
        if (stopLossOrder != null) {
            if (modifyingPosition.getStopLossOrder() != null) {
                // orders of type 5 are compared by trailing offset, the others by their prices
                if (!(stopLossOrder.getOrderType() == 5 && !DoubleChecks.areEqual(modifyingPosition.getStopLossOrder() != null ? modifyingPosition.getStopLossOrder().getTrailingOffset() : null, stopLossOrder.getTrailingOffset()))
                        && (stopLossOrder.getOrderType() == 5
                        || (DoubleChecks.areEqual(modifyingPosition.getStopLossOrder() != null ? modifyingPosition.getStopLossOrder().getPrice() : null, stopLossOrder.getPrice())
                        && DoubleChecks.areEqual(modifyingPosition.getStopLossOrder() != null ? modifyingPosition.getStopLossOrder().getPrice2() : null, stopLossOrder.getPrice2())))) {
                    // Example: two type-5 orders with equal trailing offsets and the same type
                    // count as unchanged even when their prices differ; other types also need
                    // equal price and price2.
                    OrderUnchangedCheck: {
                        OrderDetails modifyingStopLoss = modifyingPosition.getStopLossOrder();
                        if (modifyingStopLoss != null && modifyingStopLoss.getOrderType() == stopLossOrder.getOrderType()) {
                            AppServices.ServerApi.getEventBus().post(new OrderUnchangedEvent(stopLossOrder));
                            return;
                        }
                    }
                }
                ordersManager.modifyOrder(stopLossOrder);
                return;
            }
            ordersManager.placeOrder(stopLossOrder);
            return;
        }
        OrderDetails previousStopLoss = modifyingPosition.getStopLossOrder();
        if (previousStopLoss != null) {
            AppServices.ServerApi.getNotificationManager().notifyOrderChanged(previousStopLoss, null, 2);
            ordersManager.cancelOrder(previousStopLoss, position.getAccountId());
        }
    }

    /**
     * Builds the opposing order with createClosePositionOrder and sends it as a new order.
     */
    public final void closePosition(Position position, BigDecimal amount) {
        OrderDetails closePositionOrder = createClosePositionOrder(position, amount);
        this.repositoryManager.getOrdersManager().placeOrder(closePositionOrder);
    }

    /**
     * Until the handler reports initialized, messages are only queued; processTempPositions must
     * then be called to apply them.
     */
    public final void positionMessageProcessing(PFixDataClientHandler dataHandler, PositionMessage message) {
        if (dataHandler.isInitialized()) {
            processPosition(message, true);
        } else {
            saveTempPosition(message);
        }
    }

    /**
     * The side is inverted to close the position: side 0 gives 1, any other side gives 0. The
     * price is set only when the position has symbol info; otherwise it is left at the
     * OrderDetails default.
     */
    public final OrderDetails createClosePositionOrder(Position position, BigDecimal amount) {
        OrderDetails order = new OrderDetails(position.getSymbolID());
        order.setAccountId(position.getAccountId());
        order.setOrderType(1);
        order.setStatus(1);
        order.setAccount(position.getAccount());
        order.setPositionID(position.getPositionId());
        order.setAmount(amount);
        order.setProductType(position.getProductType());
        order.setSide(position.getSide() == 0 ? 1 : 0);
        order.setOpen(false);
        SymbolInfo symbolInfo = position.getSymbolInfo();
        if (symbolInfo != null) {
            // A long position closes at the bid and any other at the ask; for example, bid 1.10
            // and ask 1.12 give 1.10 for a long.
            BigDecimal price = position.isLong() ? DoubleChecks.toBigDecimal(symbolInfo.getQuote().getBid()) : DoubleChecks.toBigDecimal(symbolInfo.getQuote().getAsk());
            if (price == null) {
                // -1 when the quote price cannot be converted
                price = BigDecimal.ONE.negate();
            }
            order.setPrice(price);
        }
        return order;
    }

    /**
     * Recomputes every cached balance in place, for example after new quotes arrive.
     */
    public final void recalculatePositionBalances() {
        for (PositionBalance positionBalance : this.repositoryManager.getDataCache().getPositionBalances().values()) {
            positionBalance.recalculate();
        }
    }

    /**
     * Stop-loss and take-profit sync runs only when the id is a cached main position and the new
     * position is active. Separately, when the id is a cached sub-position whose product type
     * differs, notification code 0 is sent along with a modification request.
     */
    public final void modifyPosition(Position newPosition) {
        Position positionForModification = this.repositoryManager.getDataCache().getPositionsDictionary().get(Long.valueOf(newPosition.getPositionId()));
        if (positionForModification != null && newPosition.isActive()) {
            modifySLTP(newPosition, positionForModification);
        }
        Position subPosition = this.repositoryManager.getDataCache().getSubPositionsDictionary().get(Long.valueOf(newPosition.getPositionId()));
        if (subPosition != null && subPosition.getProductType() != newPosition.getProductType()) {
            AppServices.ServerApi.getNotificationManager().notifyPositionChanged(newPosition, 0);
            this.repositoryManager.getOrdersManager().sendPositionModification(newPosition);
        }
    }

    /**
     * Same decision as modifySL, except there is no trailing-offset case and only the price is
     * compared, not price2.
     */
    public final void modifyTP(Position position, Position modifyingPosition) {
        OrdersManager ordersManager = this.repositoryManager.getOrdersManager();
        OrderDetails takeProfitOrder = position.getTakeProfitOrder();
        if (takeProfitOrder != null) {
            if (modifyingPosition.getTakeProfitOrder() != null) {
                if (DoubleChecks.areEqual(modifyingPosition.getTakeProfitOrder() != null ? modifyingPosition.getTakeProfitOrder().getPrice() : null, takeProfitOrder.getPrice())) {
                    OrderDetails modifyingTakeProfit = modifyingPosition.getTakeProfitOrder();
                    if (modifyingTakeProfit != null && modifyingTakeProfit.getOrderType() == takeProfitOrder.getOrderType()) {
                        AppServices.ServerApi.getEventBus().post(new OrderUnchangedEvent(takeProfitOrder));
                        return;
                    }
                }
                ordersManager.modifyOrder(takeProfitOrder);
                return;
            }
            ordersManager.placeOrder(takeProfitOrder);
            return;
        }
        OrderDetails previousTakeProfit = modifyingPosition.getTakeProfitOrder();
        if (previousTakeProfit != null) {
            AppServices.ServerApi.getNotificationManager().notifyOrderChanged(previousTakeProfit, null, 2);
            ordersManager.cancelOrder(previousTakeProfit, position.getAccountId());
        }
    }
}
