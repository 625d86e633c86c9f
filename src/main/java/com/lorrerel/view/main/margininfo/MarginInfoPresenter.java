/*
 * Builds and holds the display rows for one order's margin details and tells the view when they
 * change. setMarginGroup stores the order and rebuilds the rows through PrepareMarginFields: the
 * first fill fires onMarginListInitialized and later ones fire onMarginListUpdated.
 * subscribeToEvents must be called for orders and margin updates, delivered on the Android main
 * thread, to rebuild the rows. On an orders update, the record whose margin type matches the
 * stored order's becomes the selected item passed to the builder. sendMarginCheckRequest asks the
 * server for margin at most once until the next orders update resets its flag.
 */
package com.lorrerel.view.main.margininfo;


import com.lorrerel.core.app.events.DefaultApiSettings;
import com.lorrerel.core.app.settings.AppSettings;
import com.lorrerel.core.models.processors.PrepareMarginFields;
import com.lorrerel.profinanceapi.AppServices;
import com.lorrerel.profinanceapi.models.events.MarginUpdatedEvent;
import com.lorrerel.profinanceapi.models.events.OrdersUpdatedEvent;
import com.lorrerel.profinanceapi.models.keys.RiskPlanKey;
import com.lorrerel.profinanceapi.asset.Account;
import com.lorrerel.profinanceapi.asset.RiskPlan;
import com.lorrerel.profinanceapi.asset.RiskPlanEntry;
import com.lorrerel.profinanceapi.asset.OrderDetails;
import com.lorrerel.profinanceapi.asset.SymbolInfo;
import com.lorrerel.profinanceapi.group.MarginRecord;
import com.lorrerel.profinanceapi.utils.sparsearray.SparseArrayCompat;
import com.lorrerel.view.mvp.BaseMvpPresenterImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class MarginInfoPresenter extends BaseMvpPresenterImpl<MarginInfoView> {

    private final PrepareMarginFields prepareMarginFields;
    private final CompositeDisposable compositeDisposable;
    /**
     * The same list instance is handed out by getMarginList and is cleared and refilled in place,
     * so a holder of the reference sees new rows without fetching it again.
     */
    private final List<Object> marginList;


    private MarginRecord selectedMarginItem;
    private OrderDetails marginGroup;
    /**
     * Set once a request is sent and reset only by selectMarginGroup, so duplicate requests are
     * blocked until an orders update arrives.
     */
    private boolean marginRequested;

    public MarginInfoPresenter(PrepareMarginFields prepareMarginFields) {

        this.prepareMarginFields = prepareMarginFields;
        this.marginList = new ArrayList<>();
        this.compositeDisposable = new CompositeDisposable();

        marginRequested = false;
    }

    public List<Object> getMarginList() {
        return marginList;
    }

    /**
     * A null argument is ignored and the previous order is kept. For example, the first non-null
     * call with no stored order fires onMarginListInitialized, and a second call replaces the
     * order and fires onMarginListUpdated.
     */
    public void setMarginGroup(OrderDetails marginGroup) {
        if (marginGroup != null) {
            if (this.marginGroup == null) {
                this.marginGroup = marginGroup;
                fillMarginList();
            } else {
                this.marginGroup = marginGroup;
                refreshMarginList();
            }
        }
    }

    /**
     * Does nothing without a stored order. Progress is shown before the send, and the flag is set
     * only after the send call returns.
     */
    public void sendMarginCheckRequest() {
        if (marginGroup != null) {

            //send margin only if it wasn't queried yet,
            //wasn't received from server
            //and no order of margin type 16 exists

            if (marginRequested || selectedMarginItem != null || hasMarginOrder()) {
                return;
            }

            MarginInfoView view = getView();
            if (view != null) {
                view.showProgress();
            }

            AppServices.ServerApi.getRepositoryManager().getOrdersManager().sendMarginRequest(marginGroup);
            marginRequested = true;
        }
    }

    /**
     * Only the selected record is dropped. The stored order and current rows stay until the next
     * rebuild, which then passes null as the selected item.
     */
    public void clearMarginGroup() {
        selectedMarginItem = null;
    }

    /**
     * A disposed CompositeDisposable disposes anything added later, so calling subscribeToEvents
     * after this attaches nothing.
     */
    public void clearDisposables() {
        compositeDisposable.dispose();
    }

    public void subscribeToEvents() {
        compositeDisposable.add(DefaultApiSettings.INSTANCE.observe(OrdersUpdatedEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OrdersUpdatedEvent>() {
                    @Override
                    public void accept(OrdersUpdatedEvent event) {
                        //need to select which margin group should be set
                        selectMarginGroup(event.getResponse().getMarginGroups());
                    }
                })
        );

        compositeDisposable.add(DefaultApiSettings.INSTANCE.observe(MarginUpdatedEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<MarginUpdatedEvent>() {
                    @Override
                    public void accept(MarginUpdatedEvent marginUpdatedEvent) {
                        refreshMarginList();
                    }
                }));
    }

    @Override
    public void detachView() {
        // With no stored order, later rebuilds just empty the list without notifying the view, and
        // sendMarginCheckRequest does nothing until setMarginGroup is called again.
        marginGroup = null;
    }

    /**
     * private methods
     **/

    private void selectMarginGroup(List<MarginRecord> margins) {
        // Resetting the flag on every orders update lets a new margin request be sent. The first
        // record with a matching margin type wins. With no match or no stored order, the selection
        // becomes null.
        marginRequested = false;
        MarginRecord matchingRecord = null;
        for (MarginRecord record : margins) {
            if (marginGroup != null && record.getMarginType() == marginGroup.getMarginType()) {
                matchingRecord = record;
                break;
            }
        }
        selectedMarginItem = matchingRecord;

        // Rebuilding through fillMarginList means the view gets onMarginListInitialized here, not
        // onMarginListUpdated.
        fillMarginList();
    }

    /**
     * Builds the same rows as refreshMarginList and differs only in the view callback it fires.
     */
    private void fillMarginList() {
        marginList.clear();

        if (marginGroup != null) {
            marginList.addAll(prepareMarginFields.prepare(marginGroup, selectedMarginItem));
            MarginInfoView view = getView();
            if (view != null) {
                view.onMarginListInitialized();
            }
        }
    }

    private void refreshMarginList() {
        marginList.clear();

        if (marginGroup != null) {
            marginList.addAll(prepareMarginFields.prepare(marginGroup, selectedMarginItem));
            MarginInfoView view = getView();
            if (view != null) {
                view.onMarginListUpdated();
            }
        }
    }

    // true when any of the account's orders or the symbol's first order has margin type 16
    private boolean hasMarginOrder() {
        final Account account = AppSettings.INSTANCE.getAccount();

        RiskPlan accountQuotes = AppServices.ServerApi.getRepositoryManager().getDataCache().getRiskPlans().get(account.getRiskPlanId());
        SymbolInfo symbol = marginGroup != null ? marginGroup.getSymbolInfo() : null;
        SparseArrayCompat<RiskPlanEntry> symbolOrders = symbol != null ? symbol.getTradingModes(account.getId()) : null;

        ConcurrentHashMap<RiskPlanKey, RiskPlanEntry> accountOrders = accountQuotes != null ? accountQuotes.getEntries() : null;
        // Every account-wide risk plan entry is scanned.
        boolean accountHasMarginOrder = accountOrders != null && accountOrders.values().stream().anyMatch(order -> order.getMarginType() == 16);

        // Only the entry stored at key 0 of the symbol's trading modes for this account is
        // checked, not every entry.
        RiskPlanEntry firstSymbolOrder = symbolOrders != null ? symbolOrders.get(0) : null;
        boolean symbolHasMarginOrder = firstSymbolOrder != null && firstSymbolOrder.getMarginType() == 16;

        // Both flags are already computed, so the non-short-circuit OR gives the same result as
        // ||.
        return accountHasMarginOrder | symbolHasMarginOrder;
    }
}
