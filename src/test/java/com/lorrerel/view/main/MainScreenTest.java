/*
 * Checks MainActivity after a full sign-in against a TradingServer: the bottom menu swapping pages
 * in main_container, back behaviour, logout returning to LoginActivity, and the sounds played on
 * logout and when the connection drops. setUp starts the server first and signs in through
 * LoginScreens.signInToMain, so every test starts on a resumed main screen. Sounds are checked by
 * reaching, through reflection, the SoundPool inside SoundManager's static player and reading
 * Robolectric's record of playbacks; page, soundPool and plays are public so other tests can use
 * them.
 */
package com.lorrerel.view.main;

import static com.lorrerel.view.login.LoginScreens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.lorrerel.brazil.R;
import com.lorrerel.core.sound.SoundManager;
import com.lorrerel.profinanceapi.AppServices;
import com.lorrerel.view.login.LoginActivity;
import com.lorrerel.view.login.LoginScreens;
import com.lorrerel.view.main.more.MoreFragment;
import com.lorrerel.view.main.orders.OrdersFragment;
import com.lorrerel.view.main.positionsAndAssets.PositionsAndAssetsFragment;
import com.lorrerel.view.main.watchlist.WatchlistFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ConcurrentModificationException;

import tradingserver.TradingServer;

/** The main screen after sign-in: its bottom menu, back, logout, and the sound of a dropped connection. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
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

    public static Fragment page(MainActivity main) {
        // Returns the fragment now in main_container, which is the page on screen, or null if
        // there is none.
        return main.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    @Test
    public void theBottomMenuOpensEachPageAndBackFromMoreReturnsToTheWatchlist() {
        View bottomMenu = main.findViewById(R.id.bottomMenu);
        // The watchlist is the first page after sign-in.
        assertTrue(page(main) instanceof WatchlistFragment);
        assertEquals(View.VISIBLE, bottomMenu.getVisibility());

        click(main, R.id.btnPositionsAndAssets);
        assertTrue(page(main) instanceof PositionsAndAssetsFragment);
        main.onBackPressed();
        // Back on a bottom-menu page other than More changes nothing.
        assertTrue("back on a page of the bottom menu stays", page(main) instanceof PositionsAndAssetsFragment);
        click(main, R.id.btnOrders);
        assertTrue(page(main) instanceof OrdersFragment);
        click(main, R.id.btnMore);
        assertTrue(page(main) instanceof MoreFragment);
        assertEquals("More hides the bottom menu", View.GONE, bottomMenu.getVisibility());
        assertEquals("each page replaces the last", 1, main.getSupportFragmentManager().getBackStackEntryCount());

        // Back from More goes to the watchlist, not to the orders page opened before it, and shows
        // the bottom menu again.
        main.onBackPressed();
        assertTrue(page(main) instanceof WatchlistFragment);
        assertEquals(View.VISIBLE, bottomMenu.getVisibility());
    }

    @Test
    public void logoutEndsTheSessionPlaysItsSoundAndReturnsToLogin() throws Exception {
        assertTrue(server.isSignedIn("demo"));
        click(main, R.id.btnMore);
        MoreTest.press(main, main.getString(R.string.logout));

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        // The server may see the session end later than the client does, so the test waits for it.
        LoginScreens.await(() -> !server.isSignedIn("demo"));
        assertFalse(AppServices.ServerApi.connection().isConnected());
        assertTrue(shadowOf(soundPool()).wasResourcePlayed(R.raw.connection_finished));
    }

    @Test
    public void aDroppedConnectionPlaysItsSound() throws Exception {
        // The pool is fetched before the drop, so the connection's thread can't play into a pool
        // the test has not reached yet.
        SoundPool sounds = soundPool();
        // The server drops its sockets; the app's connection notices on its own thread and plays
        // the sound.
        server.dropConnections();
        // Exactly one playback is expected, not merely at least one.
        LoginScreens.await(() -> plays(sounds, R.raw.connection_lost) == 1);
    }

    /** The pool the app's sound player plays from. */
    public static SoundPool soundPool() throws Exception {
        // soundPlayer is a static field, read with a null receiver; getMSoundPool is then called
        // on its value. Both names must match exactly, or NoSuchFieldException or
        // NoSuchMethodException is thrown.
        Field player = SoundManager.class.getDeclaredField("soundPlayer");
        player.setAccessible(true);
        Object soundPlayer = player.get(null);
        Method pool = soundPlayer.getClass().getDeclaredMethod("getMSoundPool");
        pool.setAccessible(true);
        return (SoundPool) pool.invoke(soundPlayer);
    }

    /** How many times the pool played the raw sound, read again where the connection's thread played one meanwhile. */
    public static int plays(SoundPool pool, int raw) {
        try {
            // The read is retried by recursion until it finishes without interference; the number
            // of retries has no bound.
            return shadowOf(pool).getResourcePlaybacks(raw).size();
        } catch (ConcurrentModificationException meanwhile) {
            return plays(pool, raw);
        }
    }
}
