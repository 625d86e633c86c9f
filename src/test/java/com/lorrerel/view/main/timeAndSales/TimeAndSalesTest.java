/*
 * Checks the time-and-sales screen against a local trading server. setUp signs in as demo and
 * opens the screen from More. An instrument is picked through the watchlist lookup, and the list's
 * rows are read for symbol and time. A second test drops the server's connections and waits for
 * the app to reconnect before expecting new trades.
 */
package com.lorrerel.view.main.timeAndSales;

import static com.lorrerel.view.login.LoginScreens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrerel.brazil.R;
import com.lorrerel.profinanceapi.AppServices;
import com.lorrerel.view.login.LoginScreens;
import com.lorrerel.view.main.MainActivity;
import com.lorrerel.view.main.MoreTest;
import com.lorrerel.view.main.watchlist.WatchlistTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tradingserver.TradingServer;

/** Time and sales: the trades of the instruments picked, newest first, and again after a reconnect. */
@RunWith(RobolectricTestRunner.class)
public class TimeAndSalesTest {
    private TradingServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = LoginScreens.startServer();
        main = LoginScreens.signInToMain("demo", "demo123");
        MoreTest.open(main, main.getString(R.string.time_and_sales));
    }

    @After
    public void tearDown() throws Exception {
        LoginScreens.stop(server);
    }

    private ViewGroup trades() {
        return main.findViewById(R.id.timeAndSalesList);
    }

    /**
     * Reads the time text of the row at the given index.
     */
    private String time(int row) {
        return ((TextView) trades().getChildAt(row).findViewById(R.id.txtTime)).getText().toString();
    }

    @Test
    public void theTradesOfThePickedInstrumentsShowNewestFirst() throws Exception {
        assertEquals("the placeholder shows until an instrument is picked", View.VISIBLE, main.findViewById(R.id.placeHolder).getVisibility());
        WatchlistTest.lookupAndPress(main, "PETR4");
        assertEquals(View.GONE, main.findViewById(R.id.placeHolder).getVisibility());
        // Waits for at least three trades, so two neighbouring pairs can be compared.
        await(() -> trades().getChildCount() >= 3);
        assertEquals("PETR4", ((TextView) trades().getChildAt(0).findViewById(R.id.txtSymbolName)).getText().toString());
        // Times are compared as strings, so no row's text may sort before the next row's. String
        // order matches time order only while all rows share one fixed-width format.
        assertTrue(time(0).compareTo(time(1)) >= 0 && time(1).compareTo(time(2)) >= 0);
    }

    @Test
    public void tradesComeAgainAfterAReconnect() throws Exception {
        WatchlistTest.lookupAndPress(main, "PETR4");
        await(() -> trades().getChildCount() >= 1);
        // Keeps the current data cache object so that a new one can be recognised after the
        // reconnect.
        Object cache = AppServices.ServerApi.getRepositoryManager().getDataCache();
        server.dropConnections();
        // A different cache object and a live connection together mark the reconnect as done.
        await(() -> AppServices.ServerApi.getRepositoryManager().getDataCache() != cache && AppServices.ServerApi.connection().isConnected());
        int before = trades().getChildCount();
        // More than one row beyond the count at reconnect shows that trades flow again, not just
        // one row that was already in flight.
        await(() -> trades().getChildCount() > before + 1);
    }
}
