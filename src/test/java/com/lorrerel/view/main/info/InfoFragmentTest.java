/*
 * Opens the info screen as a user would: finds the symbol through WatchlistTest.lookupAndPress,
 * waits for its single watchlist row, long-presses it and picks the first item of the dialog. It
 * then reads InfoFragment's list, where a bare TextView is a section heading and any other child
 * is a label and value row, and checks that back returns to the watchlist.
 */
package com.lorrerel.view.main.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrerel.brazil.R;
import com.lorrerel.view.login.LoginScreens;
import com.lorrerel.view.main.MainActivity;
import com.lorrerel.view.main.MainScreenTest;
import com.lorrerel.view.main.watchlist.WatchlistFragment;
import com.lorrerel.view.main.watchlist.WatchlistTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tradingserver.TradingServer;

/** The symbol info screen, opened for an instrument as the watchlist opens it. */
@RunWith(RobolectricTestRunner.class)
public class InfoFragmentTest {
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
    public void showsTheSectionsOfTheInstrumentWithTheirRows() throws Exception {
        WatchlistTest.lookupAndPress(main, "PETR4");
        ViewGroup rows = main.findViewById(R.id.watchlistList);
        // The row is added asynchronously, so the test waits for it before pressing.
        LoginScreens.await(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).performLongClick();
        // The first item of the long-press menu opens the info page; idling makes it the current
        // page.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();

        InfoFragment info = (InfoFragment) MainScreenTest.page(main);
        assertEquals("PETR4", ((TextView) info.getView().findViewById(R.id.txtSymbolName)).getText().toString());
        List<String> lines = new ArrayList<>();
        ViewGroup list = info.getView().findViewById(R.id.infoList);
        // Starts at 1, skipping the first child of the list.
        for (int i = 1; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof TextView) {
                lines.add(((TextView) list.getChildAt(i)).getText().toString());
            } else {
                ViewGroup row = (ViewGroup) list.getChildAt(i);
                lines.add(((TextView) row.getChildAt(0)).getText() + ": " + ((TextView) row.getChildAt(1)).getText());
            }
        }
        // The quote rows come first, as many as the quote has values for; the sections follow.
        assertEquals(Arrays.asList("General", "Symbol: PETR4", "Description: Petrobras PN", "Trading exchange: B3",
                "Market data exchange: BOVESPA", "Instrument type: Equities", "Delivery method: Physical",
                "ISIN: BRPETRACNPR6",
                "Trading", "Quoting currency: BRL", "Minimum lot: 1", "Maximum lot: 50", "Lot step: 1",
                "Short positions allowed: No", "Tick size: 0.01", "Lot size: 100"), lines.subList(lines.indexOf("General"), lines.size()));
        // Back from the info page returns to the watchlist.
        main.onBackPressed();
        assertTrue(MainScreenTest.page(main) instanceof WatchlistFragment);
    }
}
