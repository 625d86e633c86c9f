/*
 * Drives the ICAP build's login screens against a TradingServer started afresh for each test. Each
 * test types into fields and clicks buttons through the LoginScreens helpers, then waits on the
 * main looper for the dialog or screen that the server's answer brings. The server must start
 * before the activity is built, so the app already names its port when LoginActivity sets up.
 * tearDown closes the opened screens, the app's connection and the server. The gateway flow is a
 * login and then a one-time code; recovery is a login plus an email, then a key, a new password
 * and its confirmation.
 */
package com.lorrerel.view.login;

import static com.lorrerel.view.login.LoginScreens.awaitMainScreen;
import static com.lorrerel.view.login.LoginScreens.awaitMessage;
import static com.lorrerel.view.login.LoginScreens.await;
import static com.lorrerel.view.login.LoginScreens.click;
import static com.lorrerel.view.login.LoginScreens.type;
import static org.junit.Assert.assertEquals;

import android.widget.Button;

import com.lorrerel.brazil.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tradingserver.TradingServer;

/** The ICAP build (the qualifier mcc999 selects it): sign-in through the ICAP gateway, and password recovery. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mcc999")
public class ICapFlavourTest {
    private TradingServer server;
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        // Must run before the activity is built: startServer stores the freshly bound port as the
        // app's current server, and that is what the sign-in flow connects to.
        server = LoginScreens.startServer();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        LoginScreens.stop(server);
    }

    @Test
    public void theGatewayRefusesAnUnknownLoginAndSendsAKnownOneACode() throws Exception {
        type(activity, R.id.edLogin, "nobody");
        // The unknown login is refused with a dialog; awaitMessage dismisses it, so the second
        // attempt below starts on a clear screen.
        click(activity, R.id.btnLogin);
        assertEquals("User not found", awaitMessage());

        type(activity, R.id.edLogin, "demo");
        click(activity, R.id.btnLogin);
        // The verify button exists only once the code step is on screen, so findViewById returns
        // null until then while await keeps idling the main looper.
        await(() -> activity.findViewById(R.id.btnVerify) != null);
        assertEquals("Verify demo", ((Button) activity.findViewById(R.id.btnVerify)).getText().toString());
        // lastCodeSent reads the code the server generated for demo, so the test needs no fixed
        // code.
        type(activity, R.id.edCode, server.lastCodeSent("demo"));
        click(activity, R.id.btnVerify);
        awaitMainScreen(activity);
    }

    @Test
    public void aMailedKeySetsANewPasswordThatMustMatchItsConfirmation() throws Exception {
        click(activity, R.id.btnForgot);
        type(activity, R.id.edLogin, "demo");
        type(activity, R.id.edEmail, "demo@lorrerel.example");
        click(activity, R.id.recoverBtn);
        assertEquals(activity.getString(R.string.recovery_key_sent), awaitMessage());

        // This switches to the form that takes the mailed key; the key typed is the last code the
        // server sent to demo.
        click(activity, R.id.alreadyHaveTxtBtn);
        type(activity, R.id.edKey, server.lastCodeSent("demo"));
        type(activity, R.id.edNewPassword, "newpass1");
        type(activity, R.id.edConfirmPassword, "newpass2");
        click(activity, R.id.changeBtn);
        assertEquals(activity.getString(R.string.passwords_do_not_match), awaitMessage());

        // Only the confirmation is retyped; the key and the new password stay in their fields from
        // the refused attempt.
        type(activity, R.id.edConfirmPassword, "newpass1");
        click(activity, R.id.changeBtn);
        assertEquals(activity.getString(R.string.password_changed), awaitMessage());
        // After the change, one back-stack entry remains and the change button is no longer in the
        // view tree.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(null, activity.findViewById(R.id.changeBtn));
    }
}
