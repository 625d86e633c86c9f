/*
 * Builds, validates and sends orders for the order-entry screen. initOrderEntry assembles a new
 * OrderDetails from the symbol, the settings and the cached account data, while initOrderModify
 * wraps an existing order. Either init sets the symbol, the operation model and the new-order
 * flag. That flag steers sendOrder to createOrder or modifyOrder, and getValidationError to the
 * matching validation chain. Depending on AppSettings, each send path either shows a confirmation
 * dialog first or goes straight to the repository's orders manager, and then runs the refresh
 * callback.
 */
package com.lorrerel.view.main.dynamicobjects;

import android.content.Context;

import com.lorrerel.brazil.R;
import com.lorrerel.core.app.settings.AppSettings;
import com.lorrerel.core.models.DialogManager;
import com.lorrerel.profinanceapi.AppServices;
import com.lorrerel.profinanceapi.models.enums.EProductType;
import com.lorrerel.profinanceapi.models.enums.OffsetType;
import com.lorrerel.profinanceapi.asset.Account;
import com.lorrerel.profinanceapi.asset.MarketOperation;
import com.lorrerel.profinanceapi.asset.OrderDetails;
import com.lorrerel.profinanceapi.models.records.ProductTypeInfo;
import com.lorrerel.profinanceapi.asset.SymbolInfo;
import com.lorrerel.view.main.marketoperation.OrderOperation;
import com.lorrerel.profinanceapi.utils.SequenceCounter;
import com.lorrerel.profinanceapi.utils.Utils;
import com.lorrerel.profinanceapi.utils.sparsearray.SparseArrayCompat;
import com.lorrerel.profinanceapi.utils.checks.DoubleChecks;
import com.lorrerel.utils.ClosePositionAndOrder;
import com.lorrerel.utils.extensions.DateExtensionsKt;
import com.lorrerel.utils.extensions.OrderMessagesKt;
import com.lorrerel.utils.extensions.SymbolInfoExtensionsKt;
import com.lorrerel.utils.styles.OrderSide;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

/**
 * A class to handle the logic between View and Model of the MarketOperation.
 */
public final class OrderPresenter extends MarketOperationPresenter {

    /**
     * Used for string resources and to build the MarketOperationFactory in both init methods.
     */
    private final Context context;
    /**
     * Receives the close requests from closeOrder.
     */
    private final ClosePositionAndOrder closePositionAndOrder;
    /**
     * Stays null until setOriginalOrder is called; sendOrder passes it to modifyOrder for orders
     * that are not new.
     */
    private OrderDetails originalOrder;

    public OrderPresenter(Context context, ClosePositionAndOrder closePositionAndOrder) {
        super(context);

        this.context = context;
        this.closePositionAndOrder = closePositionAndOrder;
    }

    /**
     * A modify request goes to the server only when orderIsNotEqual reports a difference, but the
     * refresh callback runs either way, so the view refreshes even when nothing was sent.
     */
    private void sendOrderModify(OrderDetails newOrder, OrderDetails oldOrder) {
        if (oldOrder.orderIsNotEqual(newOrder)) {
            AppServices.ServerApi.getRepositoryManager().getOrdersManager().modifyOrder(newOrder);
        }

        final Function0<Unit> callback = getRefreshCallback();
        if (callback != null) {
            callback.invoke();
        }
    }

    // Asks the user to confirm the new order before it is sent
    private void confirmationCreateOrder(final OrderDetails order) {
        final String title = context.getString(R.string.oe_placing_order);

        String text = OrderMessagesKt.getGenerateTradingConfirmation(order);

        // The aggressive-order warning is appended to the confirmation text only when one is
        // returned.
        String warning = OrderMessagesKt.getAggressiveOrderWarning(order);
        if (warning != null) {
            text = text + warning;
        }
        // Copied into a final local because the dialog lambda can only capture effectively final
        // variables.
        final String message = text;

        DialogManager.instance.createAlert(dialog -> {
            dialog.setTitle(() -> title);
            dialog.setMessage(() -> message);

            // Placing the order happens only on confirm; no other handler is set, so dismissing
            // the dialog sends nothing.
            dialog.setOnConfirm(() -> {
                sendCreateOrder(order);
                return Unit.INSTANCE;
            });

            return Unit.INSTANCE;
        });
    }

    private void sendCreateOrder(OrderDetails order) {
        AppServices.ServerApi.getRepositoryManager().getOrdersManager().placeOrder(order);

        // Records the presenter's symbol as the last one used, after the place request has been
        // issued.
        AppSettings.INSTANCE.setLastSymbolId(getSymbolInfo().getSymbolId().toString());

        final Function0<Unit> callback = getRefreshCallback();
        if (callback != null) {
            callback.invoke();
        }
    }

    /**
     * Returns the first non-null message in this fixed order, or null when every check passes;
     * unlike the other chains, it opens with the buy-specific stop-loss check.
     */
    public final String getValidateCreateOrderBuyError() {
        String text;
        text = getOperationModel().getValidationStopLossBuy();
        if (text != null)
            return text;

        text = getOperationModel().getValidationStopLoss(); if (text != null) return text;
        // A disclosed-quantity message only counts under extended validation; otherwise the chain
        // falls through to the take-profit check.
        text = getOperationModel().getValidationDisclosedQuantity(); if (text != null && isExtendedValidation()) return text;
        text = getOperationModel().getValidationTakeProfit(); if (text != null) return text;

        return null;
    }

    /**
     * The chain that getValidationError uses for new orders that are not sells.
     */
    public final String getValidateCreateOrderError() {
        String text;
        text = getOperationModel().getValidationBuySellErrors(); if (text != null) return text;
        text = getOperationModel().getValidationDisclosedQuantity(); if (text != null && isExtendedValidation()) return text;
        text = getOperationModel().getValidationStopLoss(); if (text != null) return text;
        text = getOperationModel().getValidationTakeProfit(); if (text != null) return text;

        return null;
    }

    /**
     * Differs from the general chain in using the sell-specific stop-loss and take-profit checks.
     */
    public final String getValidateCreateOrderSellError() {
        String text;
        text = getOperationModel().getValidationBuySellErrors(); if (text != null) return text;
        text = getOperationModel().getValidationDisclosedQuantity(); if (text != null && isExtendedValidation()) return text;
        text = getOperationModel().getValidationStopLossSell(); if (text != null) return text;
        text = getOperationModel().getValidationTakeProfitSell(); if (text != null) return text;

        return null;
    }

    /**
     * The modify chain adds the modify-specific check and has no take-profit check.
     */
    public final String getValidationModifyOrderError() {
        String text;
        text = getOperationModel().getValidationBuySellErrors(); if (text != null) return text;
        text = getOperationModel().getValidationDisclosedQuantity(); if (text != null && isExtendedValidation()) return text;
        text = getOperationModel().getValidationModifyError(); if (text != null) return text;
        text = getOperationModel().getValidationStopLoss(); if (text != null) return text;

        return null;
    }

    public final void createOrder() {
        MarketOperation marketOperation = getMarketOperation();
        // Only an OrderDetails operation can be sent; any other operation makes this method do
        // nothing.
        OrderDetails order = marketOperation instanceof OrderDetails ? (OrderDetails) marketOperation : null;

        if (order != null) {
            if (order.isMarket()) {
                // A market order takes its price from the live quote: side 1 uses the bid, any
                // other side the ask. If the conversion yields null, the price becomes -1. For
                // example, side 1 with a bid of 10.5 gives a price of 10.5.
                BigDecimal realPrice = order.getSide() == 1 ? DoubleChecks.toBigDecimal(getSymbolInfo().getQuote().getBid()) : DoubleChecks.toBigDecimal(getSymbolInfo().getQuote().getAsk());
                order.setPrice(realPrice != null ? realPrice : BigDecimal.ONE.negate());
            }

            // Clears the second price, so only stop-limit and trailing-stop orders are sent with
            // one.
            if (!order.isStopLimit() && !order.isTralingStop()) {
                order.setPrice2(null);
            }

            // The simple-entry offset runs after the market price is set, so it sees that quote
            // price.
            modificationForSimpleOE(order);

            if (order != null) {
                // The confirm-place setting decides between the dialog and sending at once.
                if (AppSettings.INSTANCE.isConfirmPlaceOrder()) {
                    confirmationCreateOrder(order);
                } else {
                    sendCreateOrder(order);
                }
            }
        }
    }

    public final void createBuyOrder() {
        // Sets operation type 0 on the model before createOrder reads the market operation;
        // createSellOrder does the same with 1.
        getOperationModel().setOperationType(0);
        createOrder();
    }

    public final void createSellOrder() {
        getOperationModel().setOperationType(1);
        createOrder();
    }

    /**
     * oldOrder is kept for sendOrderModify, which compares the edited order against it.
     */
    public final void modifyOrder(final OrderDetails oldOrder) {
        MarketOperation marketOperation = getMarketOperation();
        final OrderDetails order = marketOperation instanceof OrderDetails ? (OrderDetails) marketOperation : null;

        if (order != null) {
            if (AppSettings.INSTANCE.isConfirmModifyOrder()) {
                String format = context.getString(R.string.oe_confirm_modify_order);
                // The order id is formatted into the confirmation title.
                final String title = String.format(format, String.valueOf(order.getId()));
                final String message = OrderMessagesKt.getGenerateTradingConfirmation(order);

                DialogManager.instance.createAlert(dialog -> {
                    dialog.setTitle(() -> title);
                    dialog.setMessage(() -> message);
                    dialog.setOnConfirm(() -> {
                        sendOrderModify(order, oldOrder);
                        return Unit.INSTANCE;
                    });
                    return Unit.INSTANCE;
                });
            } else {
                sendOrderModify(order, oldOrder);
            }
        }
    }

    public final void changeToMarket(final OrderDetails oldOrder) {
        MarketOperation marketOperation = getMarketOperation();
        final OrderDetails order = marketOperation instanceof OrderDetails ? (OrderDetails) marketOperation : null;

        if (order != null) {
            // Sets order type 1 on the current order before the modify is sent, with or without
            // confirmation.
            order.setOrderType(1);

            final boolean confirmExecute = AppSettings.INSTANCE.isConfirmExecute();
            if (confirmExecute) {
                String message = context.getString(R.string.pe_confirm_execute);
                String orderId = String.valueOf(order.getId());
                Account account = order.getAccount();
                // The account name is null when the order has no account; the formatted text is
                // used as the dialog title and no message is set.
                message = String.format(message, orderId, account != null ? account.getName() : null);

                final String finalMessage = message;
                DialogManager.instance.createAlert(dialog -> {
                    dialog.setTitle(() -> finalMessage);
                    dialog.setOnConfirm(() -> {
                        sendOrderModify(order, oldOrder);
                        return Unit.INSTANCE;
                    });
                    return Unit.INSTANCE;
                });
            } else {
                sendOrderModify(order, oldOrder);
            }
        }
    }

    public final void closeOrder(OrderDetails order) {
        // Always requests a close of the order's full amount.
        closePositionAndOrder.closeOrder(order, order.getAmount());
    }

    public final boolean initOrderEntry(SymbolInfo symbolInfo, int panelID, Double price, BigDecimal quantity, EProductType productType,
                                        Integer operationType, Integer accountId, Integer orderType) {
        setSymbolInfo(symbolInfo);
        setOperationFactory(new MarketOperationFactory(context));

        OrderDetails order = new OrderDetails(symbolInfo.getSymbolId());

        order.setClientPanelID(panelID);
        // Each new order gets the next sequence id, as a string, in its modified-by field.
        order.setModifiedBy(String.valueOf(SequenceCounter.nextId()));

        order.setSymbolInfo(symbolInfo);
        // With no side given, the first configured order side is used, and 0 if there is none.
        if (operationType == null) {
            OrderSide operationTypeItem = CollectionsKt.firstOrNull(AppSettings.INSTANCE.getOrderSides());
            operationType = operationTypeItem != null ? operationTypeItem.getOperationType() : null;
        }
        order.setSide(operationType != null ? operationType : 0);

        if (price != null) {
            // Going through String.valueOf gives BigDecimal the short decimal form; for example
            // 0.1 becomes 0.1, not the long binary expansion of the double.
            order.setPrice(new BigDecimal(String.valueOf(price)));
        } else {
            final double beginPrice = SymbolInfoExtensionsKt.getBeginPrice(symbolInfo, order.getSide());
            order.setPrice(new BigDecimal(String.valueOf(beginPrice)));
        }
        // price2 always starts at the begin price for the side; createOrder later clears it unless
        // the order is stop-limit or trailing-stop.
        order.setPrice2(new BigDecimal(String.valueOf(SymbolInfoExtensionsKt.getBeginPrice(symbolInfo, order.getSide()))));

        order.setAccountId(accountId != null ? accountId : AppSettings.INSTANCE.getAccount().getId());
        order.setAccount(AppServices.ServerApi.getRepositoryManager().getDataCache().getAccounts().get(order.getAccountId()));

        // The second list holds the order type codes allowed for this symbol.
        final Pair<ArrayList<String>, ArrayList<Integer>> tifs = SymbolInfoExtensionsKt.getOrderTypesArray(symbolInfo);

        int tif = AppSettings.INSTANCE.getDefaultOrderType();
        // In offset mode, a default order type of 2 is replaced by 100.
        if (tif == 2 && AppSettings.INSTANCE.isOffsetMode()) {
            tif = 100;
        }

        // The requested type wins if it is allowed, then the default if allowed, then the first
        // allowed type. With an empty list, no order type is set. Example: default 2 in offset
        // mode becomes 100; with allowed [1, 2] that is not listed, so type 1 is chosen.
        if (orderType != null && tifs.getSecond().contains(orderType)) {
            tif = orderType;
            order.setOrderType(tif);
        } else if (!tifs.getSecond().contains(tif)) {
            if (!tifs.getSecond().isEmpty()) {
                tif = CollectionsKt.first(tifs.getSecond());
                order.setOrderType(tif);
            }
        } else {
            order.setOrderType(tif);
        }

        // tif is reused for time-in-force, which is stored as the status: the default TIF if the
        // symbol allows it for the chosen order type, otherwise the symbol's priority TIF.
        tif = AppSettings.INSTANCE.getDefaultTif();
        order.setStatus(SymbolInfoExtensionsKt.isAvailableTif(symbolInfo, order.getOrderType(), tif)
                ? tif
                : SymbolInfoExtensionsKt.getDefaultPriorityTif(symbolInfo, order.getOrderType()));
        // The expiry starts at the current server time.
        order.setExpireAtDate(DateExtensionsKt.toServerTime(new Date()));

        if (productType == null) {
            productType = AppSettings.INSTANCE.getDefaultProductType();
        }

        // Product types allowed for the order's account on this symbol
        ArrayList<EProductType> productTypes = new ArrayList<>();
        SparseArrayCompat<ProductTypeInfo> productTypeInfos = symbolInfo.getProductTypes(order.getAccountId());
        if (productTypeInfos == null) {
            // A null map is treated as empty, so the loop below adds nothing.
            productTypeInfos = new SparseArrayCompat<>();
        }
        int size = productTypeInfos.size();
        for (int index = 0; index < size; index++) {
            productTypes.add(EProductType.Companion.fromValue(productTypeInfos.valueAt(index).getValue()));
        }
        // An unlisted product type falls back to the first allowed one. With no allowed types,
        // the product type is kept.
        order.setProductType(!productTypes.contains(productType) && !productTypes.isEmpty() ? CollectionsKt.first(productTypes) : productType);

        // The amount is the given quantity, or the symbol's default for this account and product
        // type, passed through validateVolume; the initial quantity copies the result.
        order.setAmount(Utils.instance.validateVolume(quantity != null ? quantity : symbolInfo.getDefaultQuantity(order.getAccountId(), order.getProductType()), symbolInfo, true));
        order.setInitialQuantity(order.getAmount());

        setOperationModel(new OrderOperation(order));

        getView().setTitle(getOperationModel().getTitle());
        // Marks the model as new, so sendOrder creates it and getValidationError uses the create
        // chains.
        setNewOrder(true);
        setActive(true);

        return true;
    }

    public final boolean initOrderModify(OrderDetails order, int panelID) {
        // The symbol comes from the data cache; if it is absent, false is returned and no
        // presenter state changes.
        SymbolInfo symbol = AppServices.ServerApi.getRepositoryManager().getDataCache().getSymbolMap().get(order.getSymbolID());

        if (symbol != null) {
            setSymbolInfo(symbol);
            setOperationFactory(new MarketOperationFactory(context));
            setOperationModel(new OrderOperation(order));

            getView().setTitle(getOperationModel().getTitle());
            // The caller's panel id replaces the one the order carried.
            getOperationModel().setClientPanelID(panelID);

            // Every TIF except 4 (GTD) has its expiry reset to the current server time.
            if (getOperationModel().getValidity() != 4) getOperationModel().setExpireAtDate(DateExtensionsKt.toServerTime(new Date()));

            // Marks the model as an edit, so sendOrder goes through modifyOrder with
            // originalOrder.
            setNewOrder(false);
            setActive(true);

            return true;
        } else {
            return false;
        }
    }

    /**
     * Has an effect only in simple order entry and only when the price is set, offset mode is on,
     * symbol info exists and the stop-loss type is PRICE.
     */
    public final void modificationForSimpleOE(OrderDetails order) {
        if (!isSimpleOE()) return;

        // The offset is negated for sells, so subtracting it lowers buy prices and raises sell
        // prices. For example, with an offset of 0.5 and an adjusted price of 100, a buy gets 99.5
        // and a sell gets 100.5 before normalizing.
        final BigDecimal priceOffset = order.isSell() ? BigDecimal.valueOf(AppSettings.INSTANCE.getPriceOffset()).negate() : BigDecimal.valueOf(AppSettings.INSTANCE.getPriceOffset());
        final SymbolInfo symbolInfo = order.getSymbolInfo();

        BigDecimal limitPrice = order.getPrice();

        if (limitPrice != null && AppSettings.INSTANCE.isOffsetMode() && symbolInfo != null && order.getStopLossType() == OffsetType.PRICE) {
            limitPrice = symbolInfo.adjustPrice(limitPrice).subtract(priceOffset);
            order.setPrice(symbolInfo.normalizePrice(limitPrice));
        }
    }

    /** The order as it was when its modify screen opened: sendOrder sends the changes made to it. */
    public final void setOriginalOrder(OrderDetails originalOrder) {
        this.originalOrder = originalOrder;
    }

    /** A new order is placed; a modified one is sent as a change of the order as it was. */
    @Override
    public void sendOrder() {
        if (isNewOrder()) {
            createOrder();
        } else {
            modifyOrder(originalOrder);
        }
    }

    @Override
    public String getValidationError() {
        if (!isNewOrder()) {
            return getValidationModifyOrderError();
        }
        // Non-new orders use the modify chain; new orders use the sell chain when the model is a
        // sell, and the general chain otherwise.
        return getOperationModel().isSell() ? getValidateCreateOrderSellError() : getValidateCreateOrderError();
    }
}
