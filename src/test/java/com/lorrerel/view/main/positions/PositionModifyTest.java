/*
 * Checks a position's modify dialog and the take profit path, against a TradingServer started
 * before each test and stopped after it. The first test buys WINZ26, opens the dialog from the
 * positions list and walks through the stop loss and take profit checks, which must block sending.
 * It then sets both and confirms the summary, and expects two attached orders in the cache. The
 * second sets a take profit the bid has already passed straight through PositionBox, and expects
 * the server to close the position.
 */
package com.lorrerel.view.main.positions;

import static com.lorrerel.view.login.LoginScreens.await;
import static com.lorrerel.view.main.marketoperation.OrderScreens.cache;
import static com.lorrerel.view.main.marketoperation.OrderScreens.click;
import static com.lorrerel.view.main.marketoperation.OrderScreens.text;
import static com.lorrerel.view.main.marketoperation.OrderScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import com.lorrerel.brazil.R;
import com.lorrerel.profinanceapi.AppServices;
import com.lorrerel.profinanceapi.asset.Position;
import com.lorrerel.view.login.LoginScreens;
import com.lorrerel.view.main.MainActivity;
import com.lorrerel.view.main.marketoperation.OrderScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigDecimal;

import tradingserver.TradingServer;

/** A position's stop loss and take profit set from its modify dialog, and a take profit the quote reaches. */
@RunWith(RobolectricTestRunner.class)
public class PositionModifyTest {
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
    public void eachCheckShowsItsMessageAndSendsNothingThenTheSummaryComesBeforeTheStopLossAndTakeProfitAreSet() throws Exception {
        // The title is checked against the position id of the position just bought.
        Position position = PositionsTest.buy(main, "WINZ26", "1");
        ViewGroup rows = PositionsTest.openPositions(main);
        rows.getChildAt(0).performClick();
        click(rows.getChildAt(0), R.id.btnModify);
        View form = main.getSupportFragmentManager().findFragmentByTag("PositionModifyFragment").getView();
        assertEquals(main.getString(R.string.position_modify_title, String.valueOf(position.getPositionId())), text(form, R.id.txtTitle));

        // The last alert dialog is captured so that assertSame below proves no confirmation opened
        // while the form showed an error.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // A stop loss of 200000 on the long WINZ26 position brings up the oe_error_sl_buy message
        // and disables send.
        OrderScreens.attach(form, R.id.id_market_operation_stop_loss_price, "200000");
        await(() -> text(form, R.id.txtError).equals(main.getString(R.string.oe_error_sl_buy)));
        assertFalse(form.findViewById(R.id.btnSend).isEnabled());
        // Pressing a disabled send must not open a confirmation or place any order.
        click(form, R.id.btnSend);
        type(form, R.id.id_market_operation_stop_loss_price, "100000");
        // With the stop loss now 100000, a take profit of 100500 brings up the oe_error_tp_buy
        // message.
        OrderScreens.attach(form, R.id.id_market_operation_take_profit_price, "100500");
        await(() -> text(form, R.id.txtError).equals(main.getString(R.string.oe_error_tp_buy)));
        click(form, R.id.btnSend);
        assertSame("nothing asked, nothing sent", before, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(cache().getOrderDictionary().isEmpty());

        type(form, R.id.id_market_operation_take_profit_price, "200000");
        await(() -> form.findViewById(R.id.btnSend).isEnabled());
        click(form, R.id.btnSend);
        // The summary is asserted before confirming, and the order cache is still empty, so
        // nothing is sent until OK is pressed.
        assertEquals("SL price: 100000; \nTP price: 200000\nfor D-1001?", shadowOf(LoginScreens.awaitDialog()).getMessage().toString());
        assertTrue(cache().getOrderDictionary().isEmpty());
        OrderScreens.confirm();
        // Two orders appear once confirmed: one for the stop loss and one for the take profit.
        await(() -> cache().getOrderDictionary().size() == 2);
        Position modified = cache().getPositionsDictionary().get(position.getPositionId());
        await(() -> modified.getTakeProfit() != null && modified.getStopLoss() != null);
        assertEquals(0, new BigDecimal("100000").compareTo(modified.getStopLoss()));
        assertEquals(0, new BigDecimal("200000").compareTo(modified.getTakeProfit()));
        // The attached orders' types are fixed at 2 and 3 here.
        assertEquals(2, modified.getStopLossOrder().getOrderType());
        assertEquals(3, modified.getTakeProfitOrder().getOrderType());
        // The modify dialog is gone after a successful send.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("PositionModifyFragment"));
    }

    @Test
    public void aTakeProfitTheQuoteHasReachedClosesThePositionAtTheServerAndTheListFollows() throws Exception {
        Position position = PositionsTest.buy(main, "VALE3", "100");
        ViewGroup rows = PositionsTest.openPositions(main);
        // Works on a new Position built from the bought one, so the cached position changes only
        // through the server's reply. The take profit is set one below the current bid.
        Position target = new Position(position);
        target.setTakeProfit(BigDecimal.valueOf(position.getSymbolInfo().getQuote().getBid()).subtract(BigDecimal.ONE));
        // Calls PositionBox directly, bypassing the dialog's checks, so the take profit already
        // reached is sent to the server.
        AppServices.ServerApi.getRepositoryManager().getPositionsManager().modifyPosition(target);
        await(() -> cache().getPositionsDictionary().isEmpty() && rows.getChildCount() == 0);
        // Once the list is empty the txtEmpty view is shown.
        assertEquals(View.VISIBLE, main.findViewById(R.id.txtEmpty).getVisibility());
        assertTrue("the take profit order filled", cache().getOrderDictionary().isEmpty());
    }
}
