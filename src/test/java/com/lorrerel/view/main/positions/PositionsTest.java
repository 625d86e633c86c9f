/*
 * Covers the positions and assets tabs against a TradingServer started before each test and
 * stopped after it. buy places a market order through order entry and waits for the new position,
 * and openPositions switches tabs and waits for the first row. Both are shared with the other
 * position tests in this package. The tests check the profit and loss shown as the quote moves,
 * the assets rows, a partial close whose dialog checks the quantity, a full close, and exercising
 * an option and cancelling the exercise.
 */
package com.lorrerel.view.main.positions;

import static com.lorrerel.view.login.LoginScreens.await;
import static com.lorrerel.view.main.marketoperation.OrderScreens.cache;
import static com.lorrerel.view.main.marketoperation.OrderScreens.click;
import static com.lorrerel.view.main.marketoperation.OrderScreens.text;
import static com.lorrerel.view.main.MainScreenTest.plays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lorrerel.brazil.R;
import com.lorrerel.profinanceapi.AppServices;
import com.lorrerel.profinanceapi.asset.OrderDetails;
import com.lorrerel.profinanceapi.asset.Position;
import com.lorrerel.profinanceapi.asset.SymbolInfo;
import com.lorrerel.profinanceapi.models.enums.PositionState;
import com.lorrerel.view.login.LoginScreens;
import com.lorrerel.view.main.MainActivity;
import com.lorrerel.view.main.MainScreenTest;
import com.lorrerel.view.main.marketoperation.OrderScreens;
import com.lorrerel.view.main.marketoperation.full.mapping.OrderEntryFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

import tradingserver.TradingServer;

/** The positions and assets tabs: open positions with their profit and loss, closed in full or in part, exercised; the assets. */
@RunWith(RobolectricTestRunner.class)
public class PositionsTest {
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

    /** Buys the quantity (in shares) at market from order entry and waits for the position. */
    public static Position buy(MainActivity main, String name, String quantity) throws InterruptedException {
        // The count taken before the order lets the wait end on any new position; the one returned
        // is the first found with that name.
        int before = cache().getPositionsDictionary().size();
        OrderEntryFragment entry = OrderScreens.openOrderEntry(main, name);
        OrderScreens.type(entry.getView(), R.id.id_market_operation_quantity, quantity);
        click(entry.getView(), R.id.btnSend);
        OrderScreens.confirm();
        entry.dismiss();
        await(() -> cache().getPositionsDictionary().size() > before);
        return cache().getPositionsDictionary().values().stream().filter(p -> p.getSymbolInfo().getName().equals(name)).findFirst().get();
    }

    /** Opens the positions tab: its rows, once the first is drawn. */
    static ViewGroup openPositions(MainActivity main) throws InterruptedException {
        // Rows are drawn after data arrives, so the list is awaited until it holds at least one
        // row.
        click(main.findViewById(android.R.id.content), R.id.btnPositionsAndAssets);
        ViewGroup rows = main.findViewById(R.id.positionList);
        await(() -> rows.getChildCount() > 0);
        return rows;
    }

    @Test
    public void thePositionsTabListsTheOpenPositionsWithTheirProfitAndLossFollowingTheQuoteAndTheAssetsTabTheAccountsAssets() throws Exception {
        Position position = buy(main, "PETR4", "100");
        ViewGroup rows = openPositions(main);
        assertEquals(1, rows.getChildCount());
        View row = rows.getChildAt(0);
        assertEquals("PETR4", text(row, R.id.txtSymbolName));
        assertEquals("Buy 100 @ " + position.getSymbolInfo().formatPrice(position.getOpenPrice(), true, false), text(row, R.id.txtDescription));
        String first = text(row, R.id.txtProfitLoss);
        // The first value must have two decimals, with a dot or a comma as the separator.
        assertTrue(first, first.matches("-?[0-9]+[.,][0-9]{2}"));
        // Waits for the value to change and then match (bid − open price) × 100 for the 100
        // shares, within 0.005. With a bid of 30.10 and an open of 30.00 the row should read
        // 10.00. Commas are turned into dots before parsing.
        await(() -> !text(rows.getChildAt(0), R.id.txtProfitLoss).equals(first) && Math.abs((position.getSymbolInfo().getQuote().getBid()
                - position.getOpenPrice()) * 100 - Double.parseDouble(text(rows.getChildAt(0), R.id.txtProfitLoss).replace(',', '.'))) < 0.005);

        assertEquals(View.VISIBLE, main.findViewById(R.id.btnTabAssets).getVisibility());
        click(main.findViewById(android.R.id.content), R.id.btnTabAssets);
        ViewGroup assets = main.findViewById(R.id.assetList);
        // The assets tab shows exactly two rows, PETR4 first and VALE3 second, with the fixed
        // figures asserted below.
        assertEquals(2, assets.getChildCount());
        assertEquals("PETR4", text(assets.getChildAt(0), R.id.id_asset_name_value));
        assertEquals("B3", text(assets.getChildAt(0), R.id.id_asset_trading_exchange_value));
        assertEquals("D-1001", text(assets.getChildAt(0), R.id.id_asset_account_value));
        assertEquals("450", text(assets.getChildAt(0), R.id.id_asset_current_qty_value));
        assertEquals("250", text(assets.getChildAt(0), R.id.id_asset_available_qty_value));
        assertEquals("VALE3", text(assets.getChildAt(1), R.id.id_asset_name_value));
    }

    @Test
    public void aPositionClosesAfterTheConfirmationAndAPartOfItWithinTheDialogsLimitsLeavesTheRestOpenEachWithItsSound() throws Exception {
        buy(main, "VALE3", "100");
        buy(main, "PETR4", "300");
        ViewGroup rows = openPositions(main);
        // Waits until both positions are drawn; PETR4 then sits in row 0 and VALE3 in row 1.
        await(() -> rows.getChildCount() == 2);

        rows.getChildAt(0).performClick();
        click(rows.getChildAt(0), R.id.btnPartialClose);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText quantity = dialog.findViewById(R.id.edText);
        // The partial close dialog opens with the full 300 shares filled in.
        assertEquals("300", quantity.getText().toString());
        // 400 is more than the 300 held, so an error shows and OK cannot be clicked.
        quantity.setText("400");
        assertEquals(main.getString(R.string.alert_value_is_greater, "300.0"), ((android.widget.TextView) dialog.findViewById(R.id.txtError)).getText().toString());
        assertFalse(dialog.findViewById(R.id.btnOk).isClickable());
        // 150 is within the limit but not a multiple of 100, so the second message appears.
        quantity.setText("150");
        assertEquals(main.getString(R.string.value_is_not_multiple_to_min_change, "100.0"), ((android.widget.TextView) dialog.findViewById(R.id.txtError)).getText().toString());
        // 100 passes both checks, so the error is hidden.
        quantity.setText("100");
        assertEquals(View.GONE, dialog.findViewById(R.id.txtError).getVisibility());
        dialog.findViewById(R.id.btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Position petr = cache().getPositionsDictionary().values().stream().filter(p -> p.getSymbolInfo().getName().equals("PETR4")).findFirst().get();
        // The cached amount falls from 3 to 2 while the row reads 200 shares, so the cache counts
        // in lots of 100 and the screen in shares.
        await(() -> new BigDecimal(2).compareTo(cache().getPositionsDictionary().get(petr.getPositionId()).getAmount()) == 0);
        await(() -> text(rows.getChildAt(0), R.id.txtDescription).startsWith("Buy 200 @"));

        rows.getChildAt(1).performClick();
        click(rows.getChildAt(1), R.id.btnClose);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // A full close shows no quantity field, and its title names the symbol; no position is
        // closed until OK is pressed.
        assertEquals(View.GONE, confirm.findViewById(R.id.edText).getVisibility());
        assertTrue(text(confirm.findViewById(android.R.id.content), R.id.txtTitle).contains("VALE3"));
        assertEquals(2, cache().getPositionsDictionary().size());
        confirm.findViewById(R.id.btnOk).performClick();
        await(() -> cache().getPositionsDictionary().size() == 1 && rows.getChildCount() == 1);
        assertEquals("PETR4", text(rows.getChildAt(0), R.id.txtSymbolName));
        SoundPool sounds = MainScreenTest.soundPool();
        // the four orders (two buys, two closes) each placed and filled; two positions opened, one closed, one closed in part
        await(() -> plays(sounds, R.raw.order) == 8 && plays(sounds, R.raw.position) == 3 && plays(sounds, R.raw.modify) == 1);
    }

    @Test
    public void anAmericanOptionPositionIsExercisedAfterTheConfirmationAndTheExerciseCanBeCancelled() throws Exception {
        // The option is bought straight through the orders manager, one lot with no side set; the
        // dialog later shows this as 100 long.
        SymbolInfo option = cache().getSymbolsByName().get("PETRA350");
        OrderDetails buy = new OrderDetails(option.getSymbolId());
        buy.setSymbolInfo(option);
        buy.setAccountId(1001);
        buy.setAmount(BigDecimal.ONE);
        AppServices.ServerApi.getRepositoryManager().getOrdersManager().placeOrder(buy);
        await(() -> cache().getPositionsDictionary().size() == 1);
        Position position = cache().getPositionsDictionary().values().iterator().next();
        ViewGroup rows = openPositions(main);
        rows.getChildAt(0).performClick();
        assertEquals(main.getString(R.string.list_btn_exercise), text(rows.getChildAt(0), R.id.btnExercise));
        click(rows.getChildAt(0), R.id.btnExercise);
        assertEquals("Exercise 100 PETRA350 long?", shadowOf(LoginScreens.awaitDialog()).getMessage().toString());
        OrderScreens.confirm();
        // After confirming, the position becomes PENDING_EXERCISE and the same button turns into
        // cancel exercise.
        await(() -> position.getState() == PositionState.PENDING_EXERCISE
                && text(rows.getChildAt(0), R.id.btnExercise).equals(main.getString(R.string.list_btn_cancel_exercise)));

        // Pressing that button again asks to cancel the exercise; confirming returns the position
        // to ACTIVE without closing it.
        rows.getChildAt(0).performClick();
        click(rows.getChildAt(0), R.id.btnExercise);
        assertEquals("Cancel the exercise of 100 PETRA350 long?", shadowOf(LoginScreens.awaitDialog()).getMessage().toString());
        OrderScreens.confirm();
        await(() -> position.getState() == PositionState.ACTIVE);
        assertEquals(1, cache().getPositionsDictionary().size());
    }
}
