/*
 * Each test signs in to a fresh server and drives OrderEntryFragment through the OrderScreens
 * helpers: openOrderEntry opens the form for a symbol, pick, type and attach fill its fields,
 * click presses a view, and confirm accepts the confirmation. Results are read back both from the
 * form and from the data cache's order and position dictionaries. The server updates those
 * dictionaries asynchronously, so every cache check is preceded by an await. Tests that expect
 * nothing to be sent sleep and then idle the main looper before checking that the dictionaries are
 * empty.
 */
package com.lorrerel.view.main.marketoperation;

import static com.lorrerel.view.login.LoginScreens.await;
import static com.lorrerel.view.main.marketoperation.OrderScreens.cache;
import static com.lorrerel.view.main.marketoperation.OrderScreens.click;
import static com.lorrerel.view.main.marketoperation.OrderScreens.type;
import static com.lorrerel.view.main.marketoperation.OrderScreens.text;
import static com.lorrerel.view.main.marketoperation.OrderScreens.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lorrerel.brazil.R;
import com.lorrerel.profinanceapi.AppServices;
import com.lorrerel.profinanceapi.asset.OrderDetails;
import com.lorrerel.profinanceapi.asset.Position;
import com.lorrerel.profinanceapi.models.enums.OrderEntrySource;
import com.lorrerel.profinanceapi.models.events.InstrumentListEvent;
import com.lorrerel.profinanceapi.models.keys.SymbolID;
import com.lorrerel.view.login.LoginScreens;
import com.lorrerel.core.managers.events.EventsManager;
import com.lorrerel.core.models.data.TradeEvent;
import com.lorrerel.view.main.MainActivity;
import com.lorrerel.view.main.MainRouter;
import com.lorrerel.view.main.MainScreenTest;
import com.lorrerel.view.main.MoreTest;
import com.lorrerel.view.main.dealticket.DealTicketFragment;
import com.lorrerel.view.main.lookup.LookupFragment;
import com.lorrerel.view.main.marketoperation.full.mapping.OrderEntryFragment;
import com.lorrerel.view.main.watchlist.WatchlistFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.android.scope.ScopeExtKt;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import kotlin.jvm.JvmClassMappingKt;

import tradingserver.TradingServer;

/** Order entry after sign-in, opened from the watchlist: the quote, the side, the instrument, sending. */
@RunWith(RobolectricTestRunner.class)
public class OrderEntryTest {
    private TradingServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = LoginScreens.startServer();
        main = LoginScreens.signInToMain("demo", "demo123");
    }

    @After
    public void tearDown() throws Exception {
        LoginScreens.stop(server);
    }

    @Test
    public void opensWithTheLiveQuoteSwitchesSideAndTakesAnotherInstrument() throws Exception {
        OrderEntryFragment entry = OrderScreens.openOrderEntry(main, "PETR4");
        View form = entry.getView();
        double bid = Double.parseDouble(text(form, R.id.txtBid));
        double ask = Double.parseDouble(text(form, R.id.txtAsk));
        // The spread is shown in hundredths: for example, a bid of 36.20 and an ask of 36.23 give
        // 3.
        assertEquals(Math.round((ask - bid) * 100), Long.parseLong(text(form, R.id.txtSpread)));
        assertEquals("PETR4", value(form, R.id.id_market_operation_symbol));
        assertEquals(main.getString(R.string.oe_buy), text(form, R.id.btnSend));
        String first = text(form, R.id.txtAsk) + text(form, R.id.txtBid);
        // Waits until the bid or the ask changes, which shows that the form follows the live
        // quote.
        await(() -> !(text(form, R.id.txtAsk) + text(form, R.id.txtBid)).equals(first));

        click(form.findViewById(R.id.id_market_operation_side), R.id.btnSellSide);
        assertEquals(main.getString(R.string.oe_sell), text(form, R.id.btnSend));

        // The symbol field opens the lookup, and pressing add on the first result replaces the
        // instrument. The wait on the ask pattern ensures the new instrument's quote has arrived,
        // not just its name.
        click(form, R.id.id_market_operation_symbol);
        LookupFragment lookup = (LookupFragment) main.getSupportFragmentManager().findFragmentByTag("LookupFragment");
        ((EditText) lookup.getView().findViewById(R.id.edtSearch)).setText("VALE3");
        ((ViewGroup) ((ViewGroup) lookup.getView().findViewById(R.id.lookupList)).getChildAt(0)).findViewById(R.id.btnAddRemove).performClick();
        await(() -> value(form, R.id.id_market_operation_symbol).equals("VALE3") && text(form, R.id.txtAsk).matches("[5-9][0-9][.][0-9]+"));
        assertEquals("the side stays", main.getString(R.string.oe_sell), text(form, R.id.btnSend));
        entry.dismiss();
        // After the form is dismissed, back closes the lookup and leaves the watchlist as the
        // current page.
        main.onBackPressed();
        assertTrue("back from the lookup left after order entry", MainScreenTest.page(main) instanceof WatchlistFragment);
    }

    @Test
    public void orderEntryForAnInstrumentNotYetKnownTakesTheInstrumentListAndClosesWithoutAnError() throws Exception {
        List<Throwable> errors = new ArrayList<>();
        // Collects RxJava errors that would otherwise go to the default handler; the reset in
        // finally keeps the handler from leaking into other tests.
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            // an instrument the cache does not hold (yet, as while a reconnect loads the instruments again)
            MainRouter router = ScopeExtKt.getCurrentScope(main).get(JvmClassMappingKt.getKotlinClass(MainRouter.class), null, null);
            // The symbol id is not in the cache, and the InstrumentListEvent posted next acts as a
            // reload of the instruments. Dismissing the form afterwards must raise no Rx error, so
            // the collected list must stay empty.
            router.goToOrderEntry(new SymbolID(1, 999, false, 1), OrderEntrySource.MOB_WL_OE.getId(), null, 0, null, null, null, "WatchlistFragment");
            shadowOf(Looper.getMainLooper()).idle();
            AppServices.ServerApi.getEventBus().post(new InstrumentListEvent());
            shadowOf(Looper.getMainLooper()).idle();
            ((OrderEntryFragment) main.getSupportFragmentManager().findFragmentByTag("OrderEntryFragment")).dismiss();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(new ArrayList<Throwable>(), errors);
        } finally {
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void aMarketBuyFillsIntoAPositionAndALimitWithStopLossAndTakeProfitWorksInTheOrdersList() throws Exception {
        View form = OrderScreens.openOrderEntry(main, "PETR4").getView();
        // The default order type is market; sending and confirming yields one buy position (side
        // 0) of amount 1 and leaves no order pending.
        assertEquals(main.getString(R.string.or_type_market), value(form, R.id.id_market_operation_order_type));
        click(form, R.id.btnSend);
        OrderScreens.confirm();
        await(() -> cache().getPositionsDictionary().size() == 1);
        Position position = cache().getPositionsDictionary().values().iterator().next();
        assertEquals("PETR4", position.getSymbolInfo().getName());
        assertEquals(0, position.getSide());
        assertEquals(0, BigDecimal.ONE.compareTo(position.getAmount()));
        assertTrue(cache().getOrderDictionary().isEmpty());
        ((OrderEntryFragment) main.getSupportFragmentManager().findFragmentByTag("OrderEntryFragment")).dismiss();

        View win = OrderScreens.openOrderEntry(main, "WINZ26").getView();
        OrderScreens.pick(win, R.id.id_market_operation_order_type, main.getString(R.string.or_type_limit));
        // With a limit of 120000 and a take profit of 125000, the profit shown is 5,000.00, that
        // is 125000 - 120000 for the one lot; retyping the limit as 121000 makes it 4,000.00.
        type(win, R.id.id_market_operation_limit_price, "120000");
        OrderScreens.attach(win, R.id.id_market_operation_stop_loss_price, "119000");
        OrderScreens.attach(win, R.id.id_market_operation_take_profit_price, "125000");
        assertEquals("the profit at the take profit typed", "5,000.00",
                text((View) win.findViewById(R.id.id_market_operation_take_profit_price).getParent(), R.id.txtProfit));
        type(win, R.id.id_market_operation_limit_price, "121000");
        assertEquals("the profit follows the price retyped", "4,000.00",
                text((View) win.findViewById(R.id.id_market_operation_take_profit_price).getParent(), R.id.txtProfit));
        // Waits until validation has cleared the error and enabled sending before the click.
        await(() -> win.findViewById(R.id.txtError).getVisibility() == View.GONE && win.findViewById(R.id.btnSend).isEnabled());
        click(win, R.id.btnSend);
        OrderScreens.confirm();
        await(() -> cache().getOrderDictionary().size() == 1);
        OrderDetails order = cache().getOrderDictionary().values().iterator().next();
        assertEquals(0, new BigDecimal("119000").compareTo(order.getStopLoss()));
        assertEquals(0, new BigDecimal("125000").compareTo(order.getTakeProfit()));

        // The orders button shows the order list with the one limit order.
        click(main.findViewById(android.R.id.content), R.id.btnOrders);
        ViewGroup orders = main.findViewById(R.id.orderList);
        assertEquals(1, orders.getChildCount());
        assertEquals("WINZ26", text(orders.getChildAt(0), R.id.txtSymbolName));
        assertEquals("Buy Limit 1 @ 121000", text(orders.getChildAt(0), R.id.txtDescription));
    }

    @Test
    public void eachCheckOfTheFormShowsItsMessageOrHoldsTheValueAndNothingIsSent() throws Exception {
        OrderEntryFragment entry = OrderScreens.openOrderEntry(main, "WINZ26");
        View form = entry.getView();
        OrderScreens.pick(form, R.id.id_market_operation_order_type, main.getString(R.string.or_type_limit));
        type(form, R.id.id_market_operation_limit_price, "120000");
        // A stop loss of 121000 above the buy limit of 120000 shows the buy stop-loss message and
        // disables sending, so the click below must send nothing. A take profit of 119500 below
        // the price then shows the buy take-profit message.
        OrderScreens.attach(form, R.id.id_market_operation_stop_loss_price, "121000");
        await(() -> text(form, R.id.txtError).equals(main.getString(R.string.oe_error_sl_buy)));
        assertFalse(form.findViewById(R.id.btnSend).isEnabled());
        click(form, R.id.btnSend);

        type(form, R.id.id_market_operation_stop_loss_price, "119000");
        OrderScreens.attach(form, R.id.id_market_operation_take_profit_price, "119500");
        await(() -> text(form, R.id.txtError).equals(main.getString(R.string.oe_error_tp_buy)));
        click(form, R.id.btnSend);
        type(form, R.id.id_market_operation_take_profit_price, "125000");
        await(() -> form.findViewById(R.id.txtError).getVisibility() == View.GONE && form.findViewById(R.id.btnSend).isEnabled());

        // A quantity of 1500 is over the 1000 lots allowed, and 2.5 is not on the lot step of 1;
        // both clear the field instead of holding the value.
        type(form, R.id.id_market_operation_quantity, "1500");
        assertEquals("over the risk plan's 1000 lots", "", text(form, R.id.id_market_operation_quantity));
        type(form, R.id.id_market_operation_quantity, "2.5");
        assertEquals("a lot step of 1", "", text(form, R.id.id_market_operation_quantity));
        type(form, R.id.id_market_operation_limit_price, "0");
        // Checks the price held by the presenter's market operation, not the text of the field.
        assertEquals(0, new BigDecimal("5").compareTo(entry.getOrderPresenter().getMarketOperation().getPrice()));
        // The sleep and idle give any send time to reach the cache before the check that no order
        // exists.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cache().getOrderDictionary().isEmpty());
    }

    @Test
    public void withConfirmationOnTheSummaryWarnsOfAnAggressivePriceAndCancellingSendsNothing() throws Exception {
        View form = OrderScreens.openOrderEntry(main, "PETR4").getView();
        OrderScreens.pick(form, R.id.id_market_operation_order_type, main.getString(R.string.or_type_limit));
        type(form, R.id.id_market_operation_limit_price, "99");
        click(form, R.id.btnSend);
        // The summary begins with the order's description and ends with the place warning followed
        // by the aggressive limit-buy warning; the negative button cancels.
        AlertDialog dialog = LoginScreens.awaitDialog();
        String message = shadowOf(dialog).getMessage().toString();
        assertTrue(message, message.startsWith("Buy Limit (Day) 100 shares PETR4 at 99.00"));
        assertTrue(message, message.endsWith(main.getString(R.string.order_place_warning) + main.getString(R.string.limit_buy_aggressive_order_warning)));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cache().getOrderDictionary().isEmpty());
        assertTrue(cache().getPositionsDictionary().isEmpty());
    }

    @Test
    public void theEventLogListsTheOrderPlacedAndFilledAndTheFillOpensItsDealTicket() throws Exception {
        View form = OrderScreens.openOrderEntry(main, "PETR4").getView();
        click(form, R.id.btnSend);
        OrderScreens.confirm();
        // A fill opens the deal ticket without any click; the last recorded event is the fill, and
        // the ticket's sixth row holds its order id.
        await(() -> main.getSupportFragmentManager().findFragmentByTag("DealTicketFragment") != null);
        DealTicketFragment ticket = (DealTicketFragment) main.getSupportFragmentManager().findFragmentByTag("DealTicketFragment");
        TradeEvent fill = EventsManager.INSTANCE.getEvents().get(EventsManager.INSTANCE.getEvents().size() - 1);
        assertEquals(TradeEvent.Type.FILLED, fill.getType());
        assertEquals(String.valueOf(fill.getOrderId()), text(((ViewGroup) ticket.getView().findViewById(R.id.eventRows)).getChildAt(5), R.id.txtValue));
        ticket.dismiss();
        ((OrderEntryFragment) main.getSupportFragmentManager().findFragmentByTag("OrderEntryFragment")).dismiss();

        ViewGroup log = MoreTest.open(main, main.getString(R.string.event_log)).getView().findViewById(R.id.eventList);
        // The event log is newest first: the fill at the top, then the placement.
        assertEquals(main.getString(R.string.event_filled), text(log.getChildAt(0), R.id.txtKey));
        assertEquals(main.getString(R.string.event_placed), text(log.getChildAt(1), R.id.txtKey));
        assertTrue(text(log.getChildAt(1), R.id.txtValue), text(log.getChildAt(1), R.id.txtValue).startsWith("PETR4 Buy 1 @ "));
    }

    @Test
    public void theMarginPanelShowsTheAccountsFundsAndTheMarginCheckOfTheOrder() throws Exception {
        OrderEntryFragment entry = OrderScreens.openOrderEntry(main, "PETR4");
        View form = entry.getView();
        // The initial margin shows a dash until the margin check is requested.
        assertEquals("42000.00", value(form, R.id.id_margin_available_funds_value));
        assertEquals("-", value(form, R.id.id_margin_init_margin_value));
        OrderScreens.pick(form, R.id.id_market_operation_order_type, main.getString(R.string.or_type_limit));
        type(form, R.id.id_market_operation_limit_price, "30");
        click(form, R.id.btnMargin);
        await(() -> form.findViewById(R.id.id_margin_init_margin_value) != null && !value(form, R.id.id_margin_init_margin_value).equals("-"));
        // For a limit of 30, the margin is 3000.00, and the funds after the trade lie between
        // 38900 and 39000: 42000 less 3000 less a commission under 100.
        assertEquals("3000.00", value(form, R.id.id_margin_init_margin_value));
        double afterTrade = Double.parseDouble(value(form, R.id.id_margin_after_trade_funds_value));
        assertTrue("the funds less the margin and the commission", afterTrade < 39000 && afterTrade > 38900);
    }
}
