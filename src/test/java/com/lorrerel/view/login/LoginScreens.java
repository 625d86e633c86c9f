/*
 * Helpers that let the login and main-screen tests drive the app as a user would, against a
 * TradingServer running in-process. startServer has to come first, because it stores the server's
 * address and port as the app's current server; after that tests type, click and wait, and stop
 * must run in @After. Every wait goes through await, which idles the main looper and polls the
 * condition. signInToMain records each controller it opens in the static screens list, so that
 * stop can tear them down between tests.
 */
package com.lorrerel.view.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.lorrerel.brazil.R;
import com.lorrerel.profinanceapi.AppServices;
import com.lorrerel.profinanceapi.models.records.ServerInfo;
import com.lorrerel.view.customViews.CustomLoginField;
import com.lorrerel.view.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import tradingserver.TradingServer;

/** The login screens as a user drives them, against the stand-in trading server. */
public final class LoginScreens {
    /** The screens that signInToMain opened in this test. */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    /**
     * Only static helpers; there are no instances.
     */
    private LoginScreens() {
    }

    /** Starts the stand-in server on a free port and points the app at it: the address of its server list, that port. */
    public static TradingServer startServer() throws Exception {
        TradingServer server = new TradingServer(TradingServer.load());
        // Port 0 lets the system pick a free port; the return value is the port actually bound,
        // and that is what the ServerInfo must carry.
        int port = server.start(0, false);
        // serverAddress() is evaluated before the new ServerInfo is set, so it takes the address
        // of the server that was current before; only the name and the port change.
        AppServices.ServerApi.getSettingManager().setCurrentServerInfo(new ServerInfo("test", serverAddress(), port, false));
        return server;
    }

    /** Closes the screens the test opened, so that none of them takes a later test's events, then ends the session and the server. */
    public static void stop(TradingServer server) throws IOException {
        // Screens go through pause, stop and destroy in the order the lifecycle requires, and in
        // the order they were opened.
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        // The list is static and would otherwise carry destroyed controllers into the next test.
        screens.clear();
        AppServices.ServerApi.connection().stop();
        server.stop();
    }

    /** The address the app's server list names: this machine. */
    public static String serverAddress() {
        return AppServices.ServerApi.getSettingManager().getCurrentServerInfo().getAddress();
    }

    /**
     * The view behind the id must be a CustomLoginField: any other view type throws
     * ClassCastException, and an id missing from the layout throws NullPointerException.
     */
    public static void type(Activity activity, int id, String text) {
        ((CustomLoginField) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((CustomLoginField) activity.findViewById(id)).getText();
    }

    public static void click(Activity activity, int id) {
        // performClick runs the listener synchronously; anything it sends or posts still needs an
        // await.
        activity.findViewById(id).performClick();
    }

    /** Lets the main thread run what the server's answers posted to it until the condition holds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // 300 rounds with a 50 ms sleep in each give about 15 s of waiting before the test gives
        // up.
        for (int i = 0; i < 300; i++) {
            // idle runs everything queued on the main looper so far, including work that other
            // threads posted since the last round.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The sleep gives the server's and the connection's threads time to answer.
            Thread.sleep(50);
        }
        // The condition is checked once more, so one that became true during the last sleep still
        // passes; the assertion fails only if it is still false.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The dialog that shows next. */
    public static AlertDialog awaitDialog() throws InterruptedException {
        // A dialog dismissed earlier may still be the latest one, so only a showing dialog counts;
        // this is why awaitMessage dismisses what it reads.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The message of the dialog that shows next, which is then closed. */
    public static String awaitMessage() throws InterruptedException {
        AlertDialog dialog = awaitDialog();
        // The dialog is dismissed first so the next awaitDialog can't return it again; its message
        // is then read from the shadow.
        dialog.dismiss();
        return shadowOf(dialog).getMessage().toString();
    }

    /** The biometric prompt showing with the title, or null. */
    private static AlertDialog biometricPrompt(String title) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // String.valueOf turns a null title into "null", so an untitled dialog never matches a
        // real title.
        return dialog != null && dialog.isShowing() && title.equals(String.valueOf(shadowOf(dialog).getTitle())) ? dialog : null;
    }

    /** Answers the biometric prompt with the title that shows next: touches the sensor, or presses its negative button. */
    public static void answerBiometricPrompt(String title, boolean touch) throws InterruptedException {
        await(() -> biometricPrompt(title) != null);
        // The dialog is looked up again because await's lambda can't hand it out; idle then runs
        // what the button's click posted.
        biometricPrompt(title).getButton(touch ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the activity to start the main screen and finish, turning down the biometrics a first sign-in offers. */
    public static Intent awaitMainScreen(Activity activity) throws InterruptedException {
        String offer = activity.getString(R.string.sign_in_biometric);
        // Either outcome can come first: the main screen starting when no biometrics are offered,
        // or the offer prompt showing.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null || biometricPrompt(offer) != null);
        if (biometricPrompt(offer) != null) {
            answerBiometricPrompt(offer, false);
        }
        // Once the offer is declined, the main screen may still be pending; if no prompt showed,
        // this returns at once.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the intent, so a later peek or get won't see it again.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent.getComponent());
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // The login screen finishes itself once it has started the main screen.
        assertTrue(activity.isFinishing());
        return intent;
    }

    /** Signs in from the launcher and starts the main screen that sign-in opens. */
    public static MainActivity signInToMain(String login, String password) throws InterruptedException {
        ActivityController<LoginActivity> loginScreen = Robolectric.buildActivity(LoginActivity.class).setup();
        // The controller is recorded before signing in, so stop tears it down even when sign-in
        // fails the test.
        screens.add(loginScreen);
        LoginActivity activity = loginScreen.get();
        type(activity, R.id.edLogin, login);
        type(activity, R.id.edPassword, password);
        click(activity, R.id.btnLogin);
        // MainActivity is built from the intent that the login screen started, so it receives
        // whatever extras sign-in put there.
        ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class, awaitMainScreen(activity)).setup();
        screens.add(mainScreen);
        return mainScreen.get();
    }
}
