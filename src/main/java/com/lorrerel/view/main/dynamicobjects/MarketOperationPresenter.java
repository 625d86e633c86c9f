/*
 * Base of the order and position entry screens. It holds the symbol, the MarketOpr model and the
 * factory that creates each form row. The row getters build a row on first call and cache it, and
 * most attach a visibility condition that reads the model each time it is checked, so rows show
 * and hide as the order type changes. Callers must set the model and the factory before any getter
 * or getMarketOperation is used. setOperationFactory also gives the factory this presenter, so its
 * rows can reach refresh, lookup and operationTypeChanged. Subclasses supply sending, validation
 * and the screen-dependent checks.
 */
package com.lorrerel.view.main.dynamicobjects;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;

import com.lorrerel.brazil.R;

import com.lorrerel.core.models.dynObject.DynamicObject;
import com.lorrerel.profinanceapi.asset.MarketOperation;
import com.lorrerel.profinanceapi.asset.OrderDetails;
import com.lorrerel.profinanceapi.asset.SymbolInfo;
import com.lorrerel.view.main.marketoperation.MarketOpr;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * What the order and position screens share: the symbol, the model of the operation being entered, the form rows
 * the factory makes over that model (each shown while its condition holds) and the screen's callbacks.
 */
public abstract class MarketOperationPresenter {
    /** The screen the operation is entered on. */
    public interface View {
        void setTitle(String title);
    }

    private View view;
    private SymbolInfo symbolInfo;
    private MarketOpr operationModel;
    /**
     * Creates every row. It is set through setOperationFactory, which links it back to this
     * presenter.
     */
    private MarketOperationFactory operationFactory;
    private boolean newOrder;
    /**
     * Trading is possible only while this is true and a model is set.
     */
    private boolean active;
    private Function0<Unit> onReconnect;
    private Function0<Unit> onRefresh;
    private Function0<Unit> onBackPress;
    private Function0<Unit> onLookup;
    private Function1<Integer, Unit> onOperationTypeChanged;
    /**
     * Cached rows. Each is made once by its getter and reused, so the screen gets the same objects
     * on every rebuild.
     */
    private DynamicObject accountObject, symbolObject, orderTypeObject, quantityObject, priceObject, stopPriceObject, tifObject,
            sideObject, productTypeObject, stopLossObject, stopLossPriceObject, takeProfitObject, takeProfitPriceObject,
            trailingStopObject, disclosedQuantityObject, expirationObject, commentObject;

    private final Context context;

    protected MarketOperationPresenter(Context context) {
        this.context = context;
    }

    /** Sends the operation entered: a new order, or the change of the one modified. */
    public abstract void sendOrder();

    /** The first reason the operation may not be sent; null when it may. */
    public abstract String getValidationError();

    public final MarketOperation getMarketOperation() {
        // Asks the model for a fresh operation on each call.
        return operationModel.generateMarketOperation();
    }

    public final boolean isTradingAvailable() {
        return active && operationModel != null;
    }

    /** The symbol came back after a reconnect: the model takes it and the screen starts again. */
    public final void updateOrder() {
        // Pushes the stored symbol into the model before the screen restarts through onReconnect.
        operationModel.setSymbolInfo(symbolInfo);
        if (onReconnect != null) {
            onReconnect.invoke();
        }
    }

    /** Rows appear and go with the model: the screen builds them again. */
    final void refresh() {
        // Every callback is optional; an unset one makes the call do nothing.
        if (onRefresh != null) {
            onRefresh.invoke();
        }
    }

    final void lookup() {
        if (onLookup != null) {
            onLookup.invoke();
        }
    }

    final void operationTypeChanged(int operationType) {
        if (onOperationTypeChanged != null) {
            onOperationTypeChanged.invoke(operationType);
        }
    }

    /**
     * Sets the row's condition and returns the same row, so getters can cache it in one
     * expression.
     */
    private static DynamicObject visible(DynamicObject row, Function0<Boolean> condition) {
        row.setVisibleCondition(condition);
        return row;
    }

    public final DynamicObject getAccountObject() {
        // The assignment inside the expression caches the row on the first call.
        return accountObject != null ? accountObject : (accountObject = operationFactory.createAccountObject());
    }

    public final DynamicObject getSymbolObject() {
        return symbolObject != null ? symbolObject : (symbolObject = operationFactory.createSymbolObject());
    }

    public final DynamicObject getSideObject() {
        return sideObject != null ? sideObject : (sideObject = operationFactory.createSliderSideObject());
    }

    public final DynamicObject getOrderTypeObject() {
        return orderTypeObject != null ? orderTypeObject : (orderTypeObject = operationFactory.createOrderTypeObject());
    }

    public final DynamicObject getQuantityObject() {
        return quantityObject != null ? quantityObject : (quantityObject = operationFactory.createQuantityObject());
    }

    public final DynamicObject getDisclosedQuantityObject() {
        // Shown only on screens with extended validation, and never for market orders.
        return disclosedQuantityObject != null ? disclosedQuantityObject : (disclosedQuantityObject = visible(
                operationFactory.createDisclosedQuantityObject(), () -> isExtendedValidation() && !operationModel.isMarket()));
    }

    public final DynamicObject getPriceObject() {
        // Shown for limit and stop-limit orders.
        return priceObject != null ? priceObject : (priceObject = visible(operationFactory.createLimitPriceObject(),
                () -> operationModel.isLimit() || operationModel.isStopLimit()));
    }

    public final DynamicObject getStopPriceObject() {
        // Shown for stop and stop-limit orders, and when the model reports a stop-limit used in
        // place of a stop.
        return stopPriceObject != null ? stopPriceObject : (stopPriceObject = visible(operationFactory.createStopPriceObject(),
                () -> operationModel.isStop() || operationModel.isStopLimit() || operationModel.isStopLimitInsteadStop()));
    }

    public final DynamicObject getTrailingStopObject() {
        // Shown only for trailing stop orders.
        return trailingStopObject != null ? trailingStopObject : (trailingStopObject = visible(operationFactory.createTralingStopPriceObject(),
                () -> operationModel.isTralingStop()));
    }

    public final DynamicObject getTifObject() {
        return tifObject != null ? tifObject : (tifObject = operationFactory.createTIFObject());
    }

    public final DynamicObject getProductTypeObject() {
        return productTypeObject != null ? productTypeObject : (productTypeObject = operationFactory.createProductTypeObject());
    }

    public final DynamicObject getStopLossObject() {
        // Shown while the model shows a stop loss.
        return stopLossObject != null ? stopLossObject : (stopLossObject = visible(operationFactory.createStopLossPriceObject(),
                () -> operationModel.isVisibleStopLoss()));
    }

    public final DynamicObject getStopLossPriceObject() {
        // Shown while the model shows a stop-loss limit and the stop loss is set.
        return stopLossPriceObject != null ? stopLossPriceObject : (stopLossPriceObject = visible(operationFactory.createStopLossLimitPriceObject(),
                () -> operationModel.isVisibleStopLossLimit() && operationModel.isStopLoss()));
    }

    /** The expiry of a GTD order (TIF 4), typed as a date. */
    public final DynamicObject getExpirationObject() {
        if (expirationObject == null) {
            // The date pattern and the US locale keep parsing the same on every device. One
            // instance is shared by the getter and the listener. SimpleDateFormat is lenient by
            // default, so an out-of-range month or day rolls into the next one and does not fail.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            DynamicObject.InputObject row = new DynamicObject.InputObject(context.getString(R.string.oe_expiration), R.id.id_market_operation_expiration,
                    () -> format.format(operationModel.getExpireAtDate()), InputType.TYPE_CLASS_DATETIME, () -> new InputFilter[0]);
            row.setListener(text -> {
                try {
                    operationModel.setExpireAtDate(format.parse(text));
                } catch (ParseException ignored) {
                    // the expiry stays until a whole date is typed
                }
                return Unit.INSTANCE;
            });
            // Visible only while the model's validity is 4.
            expirationObject = visible(row, () -> operationModel.getValidity() == 4);
        }
        return expirationObject;
    }

    /** The order's comment. */
    public final DynamicObject getCommentObject() {
        if (commentObject == null) {
            // The order is generated once, when the row is built. The row's getter and listener
            // both work on that one object, and the cast needs the model to generate an
            // OrderDetails.
            OrderDetails order = (OrderDetails) operationModel.generateMarketOperation();
            DynamicObject.InputObject row = new DynamicObject.InputObject(context.getString(R.string.oe_comment), R.id.id_market_operation_comment,
                    order::getComment, InputType.TYPE_CLASS_TEXT, () -> new InputFilter[0]);
            row.setListener(text -> {
                order.setComment(text);
                return Unit.INSTANCE;
            });
            commentObject = row;
        }
        return commentObject;
    }

    public final DynamicObject getTakeProfitObject() {
        // Shown while the model shows a take profit.
        return takeProfitObject != null ? takeProfitObject : (takeProfitObject = visible(operationFactory.createTakeProfitPriceObject(),
                () -> operationModel.isVisibleTakeProfit()));
    }

    public final DynamicObject getTakeProfitPriceObject() {
        // Shown while the model shows the trailing offset and the stop loss is not set.
        return takeProfitPriceObject != null ? takeProfitPriceObject : (takeProfitPriceObject = visible(operationFactory.createTrStopLossPriceObject(),
                () -> operationModel.isVisibleTrOffset() && !operationModel.isStopLoss()));
    }

    public final View getView() {
        return view;
    }

    public final void setView(View view) {
        this.view = view;
    }

    public final SymbolInfo getSymbolInfo() {
        return symbolInfo;
    }

    public final void setSymbolInfo(SymbolInfo symbolInfo) {
        this.symbolInfo = symbolInfo;
    }

    public final MarketOpr getOperationModel() {
        return operationModel;
    }

    public final void setOperationModel(MarketOpr operationModel) {
        this.operationModel = operationModel;
    }

    public final void setOperationFactory(MarketOperationFactory operationFactory) {
        this.operationFactory = operationFactory;
        // Links the factory to this presenter. The factory must be set before any row getter runs.
        operationFactory.setPresenter(this);
    }

    /** Checks that only some screens make, such as the disclosed quantity's. */
    public boolean isExtendedValidation() {
        // False here, which keeps the disclosed quantity row hidden; screens that need the
        // extended checks override this.
        return false;
    }

    /** Simple order entry: SL/TP as offsets, limit prices moved by the price offset. */
    public boolean isSimpleOE() {
        // False here; screens with simple order entry override this.
        return false;
    }

    public final boolean isNewOrder() {
        return newOrder;
    }

    public final void setNewOrder(boolean newOrder) {
        this.newOrder = newOrder;
    }

    public final void setActive(boolean active) {
        // Together with a model, this decides isTradingAvailable.
        this.active = active;
    }

    public final Function0<Unit> getRefreshCallback() {
        return onRefresh;
    }

    public final void setOnRefresh(Function0<Unit> onRefresh) {
        this.onRefresh = onRefresh;
    }

    public final void setOnReconnect(Function0<Unit> onReconnect) {
        this.onReconnect = onReconnect;
    }

    public final void setOnBackPress(Function0<Unit> onBackPress) {
        this.onBackPress = onBackPress;
    }

    public final void setOnLookup(Function0<Unit> onLookup) {
        this.onLookup = onLookup;
    }

    public final void setOnOperationTypeChanged(Function1<Integer, Unit> onOperationTypeChanged) {
        this.onOperationTypeChanged = onOperationTypeChanged;
    }
}
