/*
 * Runs a working order through the app against a TradingServer that is started before each test
 * and stopped after it, with the demo account signed in. placeLimit leaves a one-lot limit buy
 * working through the watchlist and order entry. press opens the orders list and hits a row's
 * button, which brings up the modify dialog that modify() finds by tag. The test then checks an
 * unchanged modify, a price and quantity change, an execute and a cancel, and finally the sounds
 * played.
 */
package com.lorrerel.view.main.marketoperation;

import static com.lorrerel.view.login.LoginScreens.await;
import static com.lorrerel.view.main.marketoperation.OrderScreens.cache;
import static com.lorrerel.view.main.marketoperation.OrderScreens.click;
import static com.lorrerel.view.main.marketoperation.OrderScreens.type;
import static com.lorrerel.view.main.MainScreenTest.plays;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.lorrerel.brazil.R;
import com.lorrerel.core.app.events.DefaultApiSettings;
import com.lorrerel.profinanceapi.asset.OrderDetails;
import com.lorrerel.profinanceapi.models.events.OrderUpdatedEvent;
import com.lorrerel.view.login.LoginScreens;
import com.lorrerel.view.main.MainActivity;
import com.lorrerel.view.main.MainScreenTest;
import com.lorrerel.view.main.marketoperation.full.mapping.OrderEntryFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.concurrent.atomic.AtomicInteger;

import tradingserver.TradingServer;

/** A working order modified, executed at market and cancelled from the orders list. */
@RunWith(RobolectricTestRunner.class)
public class OrderModifyTest {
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

    /** Places a limit buy of one lot from order entry. */
    private void placeLimit(String name, String price) throws InterruptedException {
        // openOrderEntry waits until a quote is shown, so the limit price typed below is entered
        // on a ready form; the dialog is dismissed so the next screen can be reached.
        OrderEntryFragment entry = OrderScreens.openOrderEntry(main, name);
        OrderScreens.pick(entry.getView(), R.id.id_market_operation_order_type, main.getString(R.string.or_type_limit));
        type(entry.getView(), R.id.id_market_operation_limit_price, price);
        click(entry.getView(), R.id.btnSend);
        OrderScreens.confirm();
        entry.dismiss();
    }

    /** Opens the orders list and presses the row's button. */
    private void press(int row, int button) {
        // The row is clicked before its button is pressed, the same order PositionsTest uses; row
        // 0 is the only order while each call is made.
        click(main.findViewById(android.R.id.content), R.id.btnOrders);
        View order = ((ViewGroup) main.findViewById(R.id.orderList)).getChildAt(row);
        order.performClick();
        click(order, button);
    }

    private View modify() {
        // Returns null's view only if the dialog is not shown, which throws; the test relies on
        // the dialog staying open after each send and confirm.
        return main.getSupportFragmentManager().findFragmentByTag("OrderModifyFragment").getView();
    }

    private OrderDetails order() {
        // Meaningful only while the cache holds exactly one order; on an empty dictionary next()
        // throws NoSuchElementException.
        return cache().getOrderDictionary().values().iterator().next();
    }

    @Test
    public void anUnchangedModifySendsNothingAPriceOrQuantityChangeIsSentAndTheOrderIsExecutedOrCancelledEachWithItsSound() throws Exception {
        placeLimit("WINZ26", "120000");
        await(() -> cache().getOrderDictionary().size() == 1);
        AtomicInteger updates = new AtomicInteger();
        // Counts every OrderUpdatedEvent from here on, so the zero asserted below shows the
        // unchanged modify sent no update.
        DefaultApiSettings.INSTANCE.observe(OrderUpdatedEvent.class).subscribe(event -> updates.incrementAndGet());
        press(0, R.id.btnModify);
        click(modify(), R.id.btnSend);
        OrderScreens.confirm();
        // There is no event to await when nothing is sent, so a fixed wait followed by draining
        // the main looper gives a stray update the chance to arrive before the count is read.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("nothing changed, nothing sent", 0, updates.get());

        type(modify(), R.id.id_market_operation_limit_price, "121000");
        type(modify(), R.id.id_market_operation_quantity, "2");
        click(modify(), R.id.btnSend);
        OrderScreens.confirm();
        // compareTo rather than equals, since BigDecimal.equals also compares scale: 121000 and
        // 121000.00 differ under equals but compare as 0.
        await(() -> order().getPrice().compareTo(new BigDecimal("121000")) == 0 && order().getAmount().compareTo(new BigDecimal("2")) == 0);

        click(modify(), R.id.btnExecute);
        OrderScreens.confirm();
        // Executing at market fills the order, so it leaves the order cache and one position
        // appears, carrying the modified quantity of 2.
        await(() -> cache().getOrderDictionary().isEmpty() && cache().getPositionsDictionary().size() == 1);
        assertEquals(0, new BigDecimal("2").compareTo(cache().getPositionsDictionary().values().iterator().next().getAmount()));

        ((androidx.fragment.app.DialogFragment) main.getSupportFragmentManager().findFragmentByTag("OrderModifyFragment")).dismiss();
        // The modify dialog is closed and the watchlist reopened because placeLimit starts from a
        // watchlist row.
        click(main.findViewById(android.R.id.content), R.id.btnWatchlist);
        placeLimit("PETR4", "1.00");
        await(() -> cache().getOrderDictionary().size() == 1);
        // Presses the close button on the new PETR4 order's row; the one position from the filled
        // WINZ26 order must survive the cancel.
        press(0, R.id.btnClose);
        OrderScreens.confirm();
        await(() -> cache().getOrderDictionary().isEmpty());
        assertEquals(1, cache().getPositionsDictionary().size());
        SoundPool sounds = MainScreenTest.soundPool();
        // two orders placed; one modified twice (price and quantity, then to market) and filled into a position, one cancelled
        await(() -> plays(sounds, R.raw.order) == 4 && plays(sounds, R.raw.modify) == 2 && plays(sounds, R.raw.position) == 1);
    }
}
