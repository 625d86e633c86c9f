/*
 * Tests the change-password screen, both when it is opened from More and when a sign-in as the
 * expired user brings it up, against a server started for each test. The private change helper
 * fills the old, new and confirmation fields and presses the change button. Each outcome is read
 * through awaitMessage. Changing the password ends in the login activity, where the new password
 * must sign in. Changing the trading password only closes the screen, and the session goes on.
 */
package com.lorrerel.view.main.changePassword;

import static com.lorrerel.view.login.LoginScreens.awaitMessage;
import static com.lorrerel.view.login.LoginScreens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorrerel.brazil.R;
import com.lorrerel.view.customViews.CustomLoginField;
import com.lorrerel.view.login.LoginActivity;
import com.lorrerel.view.login.LoginScreens;
import com.lorrerel.view.main.MainActivity;
import com.lorrerel.view.main.MoreTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tradingserver.TradingServer;

/** Changing the password and the trading password at the server, and the change a server forces at sign-in. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {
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
     * Sets all three fields and then clicks, so each call replaces whatever an earlier call typed
     * into the same screen.
     */
    private static void change(Fragment screen, String oldPassword, String newPassword, String confirmation) {
        ((CustomLoginField) screen.getView().findViewById(R.id.edOldPassword)).setText(oldPassword);
        ((CustomLoginField) screen.getView().findViewById(R.id.edNewPassword)).setText(newPassword);
        ((CustomLoginField) screen.getView().findViewById(R.id.edConfirmPassword)).setText(confirmation);
        screen.getView().findViewById(R.id.btnChange).performClick();
    }

    private static Fragment screen(FragmentActivity activity) {
        // Looked up by tag because the same screen is reached from More in the main activity and
        // during sign-in in the login activity.
        return activity.getSupportFragmentManager().findFragmentByTag("ChangePasswordFragment");
    }

    @Test
    public void aNewPasswordIsCheckedThenSignsInAgain() throws Exception {
        MainActivity main = LoginScreens.signInToMain("demo", "demo123");
        Fragment screen = MoreTest.open(main, main.getString(R.string.change_password));
        // A wrong old password is reported with a fixed text, while a mismatched confirmation is
        // reported with the app's string resource.
        change(screen, "wrong", "new123", "new123");
        assertEquals("Old password is not valid", awaitMessage());
        change(screen, "demo123", "new123", "other");
        assertEquals(main.getString(R.string.passwords_do_not_match), awaitMessage());

        change(screen, "demo123", "new123", "new123");
        assertEquals(main.getString(R.string.password_changed), awaitMessage());
        // After a successful change the app starts the login activity, and only the new password
        // then reaches the main screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        LoginScreens.signInToMain("demo", "new123");
    }

    @Test
    public void theTradingPasswordIsCheckedAgainstItselfAndTheScreenCloses() throws Exception {
        MainActivity main = LoginScreens.signInToMain("demo", "demo123");
        Fragment screen = MoreTest.open(main, main.getString(R.string.change_trading_password));
        // The account password is refused as the old trading password; only the trading password
        // is accepted.
        change(screen, "demo123", "t2", "t2");
        assertEquals("Old password is not valid", awaitMessage());
        change(screen, "trade123", "t2", "t2");
        assertEquals(main.getString(R.string.password_changed), awaitMessage());
        assertFalse(screen.isAdded());
        assertFalse("the session goes on", main.isFinishing());
    }

    @Test
    public void aForcedChangeIsAskedForAtSignInAndTheNewPasswordSignsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginScreens.type(login, R.id.edLogin, "expired");
        LoginScreens.type(login, R.id.edPassword, "expired123");
        click(login, R.id.btnLogin);
        // Signing in as the expired user opens the change screen inside the login activity while
        // the server already counts that user as signed in.
        LoginScreens.await(() -> screen(login) != null);
        LoginScreens.await(() -> server.isSignedIn("expired"));

        change(screen(login), "expired123", "fresh123", "fresh123");
        assertEquals(login.getString(R.string.password_changed), awaitMessage());
        // After the change the screen is removed and the server signs the user out, so typing the
        // new password and signing in again reaches the main screen.
        assertNull(screen(login));
        LoginScreens.await(() -> !server.isSignedIn("expired"));
        LoginScreens.type(login, R.id.edPassword, "fresh123");
        click(login, R.id.btnLogin);
        LoginScreens.awaitMainScreen((Activity) login);
    }
}
