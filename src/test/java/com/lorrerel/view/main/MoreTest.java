/*
 * Drives the More menu of the main screen under Robolectric, against a trading server started
 * before each test and stopped after it. Other tests reuse the static helpers rows, press and
 * open. open presses the More button, then clicks the row whose text matches. It returns the
 * dialog fragment that appeared, or else the page now in the main container. The tests check which
 * fragment each row opens, that back goes from a page to More and then to the watchlist, the
 * warning of an explored demo session, and that account and trading-status events rebuild the
 * menu.
 */
package com.lorrerel.view.main;

import static com.lorrerel.view.login.LoginScreens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.lorrerel.brazil.R;
import com.lorrerel.core.app.events.DefaultApiSettings;
import com.lorrerel.profinanceapi.models.events.AccountEvent;
import com.lorrerel.profinanceapi.models.events.TradingStatusEvent;
import com.lorrerel.view.login.LoginActivity;
import com.lorrerel.view.login.LoginScreens;
import com.lorrerel.view.main.about.AboutAppFragment;
import com.lorrerel.view.main.brokerInfo.BrokerInfoFragment;
import com.lorrerel.view.main.browser.BrowserFragment;
import com.lorrerel.view.main.changePassword.ChangePasswordFragment;
import com.lorrerel.view.main.display.WithdrawalFragment;
import com.lorrerel.view.main.event.EventFragment;
import com.lorrerel.view.main.help.HelpFragment;
import com.lorrerel.view.main.ideas.list.IdeasFragment;
import com.lorrerel.view.main.more.MoreFragment;
import com.lorrerel.view.main.news.list.NewsFragment;
import com.lorrerel.view.main.settings.SettingsFragment;
import com.lorrerel.view.main.timeAndSales.TimeAndSalesFragment;
import com.lorrerel.view.main.tradingcentral.TradingCentralFragment;
import com.lorrerel.view.main.watchlist.WatchlistFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import tradingserver.TradingServer;

/** The More menu from the main screen: what each item opens, the demo account's warning, and its refresh. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {
    /**
     * A new server for each test, so sign-ins and session state never carry over from one test to
     * the next.
     */
    private TradingServer server;

    @Before
    public void setUp() throws Exception {
        server = LoginScreens.startServer();
    }

    @After
    public void tearDown() throws Exception {
        LoginScreens.stop(server);
    }

    /**
     * The container whose direct children are the menu rows; press casts every child to TextView,
     * so each row must be one.
     */
    static ViewGroup rows(Activity main) {
        return main.findViewById(R.id.moreList);
    }

    /** Presses the row of More with this title. */
    public static void press(Activity main, String title) {
        ViewGroup rows = rows(main);
        // Compares the whole visible text of each row in order and clicks the first match; a title
        // with no row fails the test instead of doing nothing.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i)).getText().toString().equals(title)) {
                rows.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Opens More and presses the row with this title; gives the dialog it shows, or the page. */
    public static Fragment open(MainActivity main, String title) {
        click(main, R.id.btnMore);
        press(main, title);
        // DialogFragment.show adds its fragment without a container, so looking up id 0 finds a
        // dialog that was just shown; when there is none, the page in the main container is
        // returned.
        Fragment dialog = main.getSupportFragmentManager().findFragmentById(0);
        return dialog != null ? dialog : MainScreenTest.page(main);
    }

    @Test
    public void eachItemOpensItsPageAndTheServersLinksOpenInside() throws Exception {
        MainActivity main = LoginScreens.signInToMain("demo", "demo123");
        // Keys are the string resource ids of the row titles, kept in insertion order so the rows
        // are opened in a fixed sequence; both password rows expect the same fragment class.
        Map<Integer, Class<?>> pages = new LinkedHashMap<>();
        pages.put(R.string.time_and_sales, TimeAndSalesFragment.class);
        pages.put(R.string.news, NewsFragment.class);
        pages.put(R.string.trading_ideas, IdeasFragment.class);
        pages.put(R.string.trading_central, TradingCentralFragment.class);
        pages.put(R.string.event_log, EventFragment.class);
        pages.put(R.string.settings, SettingsFragment.class);
        pages.put(R.string.change_password, ChangePasswordFragment.class);
        pages.put(R.string.change_trading_password, ChangePasswordFragment.class);
        pages.put(R.string.withdrawal, WithdrawalFragment.class);
        pages.put(R.string.broker_info, BrokerInfoFragment.class);
        pages.put(R.string.help, HelpFragment.class);
        pages.put(R.string.about_app, AboutAppFragment.class);
        for (Map.Entry<Integer, Class<?>> page : pages.entrySet()) {
            Fragment opened = open(main, main.getString(page.getKey()));
            assertEquals(main.getString(page.getKey()), page.getValue(), opened.getClass());
            // A dialog still showing is dismissed before the next row is opened through the More
            // button again.
            if (opened instanceof DialogFragment && ((DialogFragment) opened).getDialog() != null) {
                ((DialogFragment) opened).dismiss();
            }
        }

        // This title is not a string resource: the row comes from the server's links and opens
        // inside the app as a browser page, whose title and last loaded URL are checked.
        BrowserFragment browser = (BrowserFragment) open(main, "Trading rules");
        assertEquals("Trading rules", ((TextView) browser.getView().findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("http://127.0.0.1:8431/pages/trading-rules.html",
                shadowOf((android.webkit.WebView) browser.getView().findViewById(R.id.webView)).getLastLoadedUrl());
        // A session signed in with a user name and password shows no warning text in More.
        click(main, R.id.btnMore);
        assertEquals("no warning on the user's own account", View.GONE, main.findViewById(R.id.txtWarning).getVisibility());
    }

    @Test
    public void backFromEachPageOfMoreReturnsToMoreAndFromMoreToTheWatchlistWithTheBottomMenu() throws Exception {
        MainActivity main = LoginScreens.signInToMain("demo", "demo123");
        // For each page: open it, go back once and land on More; after the loop one more back
        // leaves More for the watchlist with the bottom menu visible.
        for (String title : new String[]{main.getString(R.string.news), main.getString(R.string.trading_ideas),
                main.getString(R.string.trading_central), main.getString(R.string.event_log), "Trading rules"}) {
            assertFalse(title, open(main, title) instanceof MoreFragment);
            main.onBackPressed();
            assertTrue(title, MainScreenTest.page(main) instanceof MoreFragment);
        }
        main.onBackPressed();
        assertTrue(MainScreenTest.page(main) instanceof WatchlistFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.bottomMenu).getVisibility());
    }

    @Test
    public void theDemoAccountIsWarnedAndTheWarningGoesToLogin() throws Exception {
        // Enters through the explore button instead of signing in, which is the session that gets
        // the warning.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.btnExplore);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, LoginScreens.awaitMainScreen(login)).setup().get();
        click(main, R.id.btnMore);
        View warning = main.findViewById(R.id.txtWarning);
        assertEquals(View.VISIBLE, warning.getVisibility());

        warning.performClick();
        // Clicking the warning starts the login activity, and the server then reports the demo
        // user as signed out; await polls until that holds.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginScreens.await(() -> !server.isSignedIn("demo"));
    }

    @Test
    public void theMenuIsDrawnAgainOnAccountAndTradingStatusEvents() throws Exception {
        MainActivity main = LoginScreens.signInToMain("demo", "demo123");
        click(main, R.id.btnMore);
        for (Object event : new Object[]{new AccountEvent(), new TradingStatusEvent()}) {
            ((TextView) rows(main).getChildAt(0)).setText("stale");
            DefaultApiSettings.INSTANCE.post(event);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(main.getString(R.string.time_and_sales), ((TextView) rows(main).getChildAt(0)).getText().toString());
        }
    }
}
