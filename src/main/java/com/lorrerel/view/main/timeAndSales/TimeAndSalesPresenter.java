/*
 * Keeps the trades shown in time and sales and the trade subscriptions of the chosen symbols,
 * whose ids live in SymbolCatalog's favorites. onResume subscribes every favorite and listens for
 * trades and session events; onPause stops listening and unsubscribes them all, so the two calls
 * must follow the screen. Adding or removing an instrument changes the favorites and its
 * subscription at once, and a removal also drops its trades from items. Each change reaches the
 * view through setVisiblePlaceHolder, updateList or addTradeToList.
 */
package com.lorrerel.view.main.timeAndSales;

import androidx.fragment.app.Fragment;

import com.lorrerel.core.app.events.DefaultApiSettings;
import com.lorrerel.profinanceapi.AppServices;
import com.lorrerel.profinanceapi.asset.SymbolInfo;
import com.lorrerel.profinanceapi.feedmodels.Quote3Message;
import com.lorrerel.profinanceapi.models.events.Quote3Event;
import com.lorrerel.profinanceapi.models.events.SessionEvent;
import com.lorrerel.profinanceapi.models.keys.SymbolID;
import com.lorrerel.profinanceapi.pfix.fields.PFixField;
import com.lorrerel.profinanceapi.plans.SubscribeBox;
import com.lorrerel.profinanceapi.plans.SymbolCatalog;
import com.lorrerel.view.main.MainActivity;
import com.lorrerel.view.main.MainRouter;
import com.lorrerel.view.mvp.BaseMvpPresenterImpl;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Time and sales: the trades of the instruments picked through the lookup, newest first. The picks are kept in the
 * settings; their trades are subscribed to while the screen is in front, and again when a reconnect ends.
 */
public final class TimeAndSalesPresenter extends BaseMvpPresenterImpl<TimeAndSalesView> {
    /** What the lookup is asked for: instruments to add to time and sales or remove from it. */
    private static final int LOOKUP_SELECT_TYPE = 2;

    private final MainRouter router;
    /**
     * Items are only ever added at index 0, so index 0 is always the newest trade.
     */
    private final List<Quote3Message> items = new ArrayList<>();
    /**
     * Holds the listeners added in onResume; onPause clears it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public TimeAndSalesPresenter(MainRouter router) {
        this.router = router;
    }

    /** The trades shown, newest first; the list's adapter shows this list. */
    public List<Quote3Message> getItems() {
        return items;
    }

    @Override
    public void attachView(TimeAndSalesView view) {
        super.attachView(view);
        // time and sales is a page of its own: the bottom menu shows
        ((MainActivity) view.getCurrentActivity()).setBottomMenuVisible(true);
        // The placeholder shows while no instrument has been chosen.
        view.setVisiblePlaceHolder(symbols().getTimeAndSalesFavorites().isEmpty());
    }

    public void addInstrument(SymbolInfo symbolInfo) {
        // The favorite is stored before subscribing, so the very first trade already passes the
        // favorites check in onResume.
        symbols().addToTimeAndSalesFavorites(symbolInfo.getSymbolId());
        subscribeBox().subscribeTrades(symbolInfo.getSymbolId(), this, null);
        if (getView() != null) {
            getView().setVisiblePlaceHolder(false);
        }
    }

    public void removeInstrument(SymbolInfo symbolInfo) {
        symbols().removeFromTimeAndSalesFavorites(symbolInfo.getSymbolId());
        subscribeBox().unsubscribeTrades(symbolInfo.getSymbolId(), this);
        // Drops every listed trade of that symbol; for example, three of its trades among ten
        // leave seven.
        items.removeIf(item -> item.getSymbolId().equals(symbolInfo.getSymbolId()));
        if (getView() != null) {
            // The whole list is redrawn after the removal, and the placeholder comes back once the
            // last favorite is gone.
            getView().updateList();
            getView().setVisiblePlaceHolder(symbols().getTimeAndSalesFavorites().isEmpty());
        }
    }

    public void onResume() {
        subscribe();
        disposables.add(DefaultApiSettings.INSTANCE.observe(Quote3Event.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    // Trades of symbols that are not favorites are ignored, including any that
                    // still arrive after a removal.
                    if (symbols().getTimeAndSalesFavorites().contains(event.getSymbolId())) {
                        // the trade comes on the quote route: it is listed under the symbol's own route
                        event.getMessage().setFieldValue(PFixField.FIELD_ROUTE_ID, event.getSymbolId().getRouteId());
                        // Newest first: the trade goes to the head of the list, and addTradeToList
                        // follows each one.
                        items.add(0, event.getMessage());
                        if (getView() != null) {
                            getView().addTradeToList();
                        }
                    }
                }));
        disposables.add(DefaultApiSettings.INSTANCE.observe(SessionEvent.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    // Only END_OF_RECONNECT maps to case 1, so every favorite is subscribed again
                    // when a reconnect ends; any other state changes nothing.
                    switch (ConnectionStateSwitchMap.switchMap[event.getConnectionState().ordinal()]) {
                        case 1:
                            subscribe();
                            break;
                        default:
                            break;
                    }
                }));
    }

    public void onPause() {
        // Uses clear rather than dispose so the same CompositeDisposable accepts new listeners at
        // the next onResume; a disposed one would dispose them as soon as they were added.
        disposables.clear();
        // Unsubscribes every favorite, mirroring subscribe.
        for (SymbolID symbolID : symbols().getTimeAndSalesFavorites()) {
            subscribeBox().unsubscribeTrades(symbolID, this);
        }
    }

    public void openLookup(WeakReference<Fragment> targetFragment) {
        // The lookup gets the favorites' ids as strings from SymbolID.toString, together with
        // LOOKUP_SELECT_TYPE and the weakly held fragment.
        ArrayList<String> symbolIds = new ArrayList<>();
        for (SymbolID symbolID : symbols().getTimeAndSalesFavorites()) {
            symbolIds.add(symbolID.toString());
        }
        router.goToLookup(symbolIds, LOOKUP_SELECT_TYPE, targetFragment);
    }

    private void subscribe() {
        for (SymbolID symbolID : symbols().getTimeAndSalesFavorites()) {
            subscribeBox().subscribeTrades(symbolID, this, null);
        }
    }

    /**
     * Read from AppServices at every call rather than kept in a field.
     */
    private static SymbolCatalog symbols() {
        return AppServices.ServerApi.getRepositoryManager().getSymbolCatalog();
    }

    private static SubscribeBox subscribeBox() {
        return AppServices.ServerApi.getRepositoryManager().getSubscribeBox();
    }
}
