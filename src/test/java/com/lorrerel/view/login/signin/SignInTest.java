/*
 * Runs the sign-in screen against a TradingServer started for each test, as a user would meet it:
 * credentials and the save-password box, the biometric offer after a first saved sign-in,
 * two-factor codes, error messages, a server added through a keyword typed as the login, and
 * remembered credentials. setUp starts the server before building the activity, so the app points
 * at its port, and it keeps the controller so that tests can close the screen as if the app
 * exited. Later tests rebuild LoginActivity and reassign activity, so signIn always acts on the
 * latest screen.
 */
package com.lorrerel.view.login.signin;

import static com.lorrerel.view.login.LoginScreens.answerBiometricPrompt;
import static com.lorrerel.view.login.LoginScreens.await;
import static com.lorrerel.view.login.LoginScreens.awaitDialog;
import static com.lorrerel.view.login.LoginScreens.awaitMainScreen;
import static com.lorrerel.view.login.LoginScreens.awaitMessage;
import static com.lorrerel.view.login.LoginScreens.click;
import static com.lorrerel.view.login.LoginScreens.text;
import static com.lorrerel.view.login.LoginScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrerel.brazil.R;
import com.lorrerel.core.app.settings.AppSettings;
import com.lorrerel.profinanceapi.AppServices;
import com.lorrerel.profinanceapi.models.records.ServerInfo;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.DateFormat;
import java.util.Date;

import tradingserver.TradingServer;

/** The sign-in screen from the app's start, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private TradingServer server;
    private ActivityController<LoginActivity> controller;
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        server = LoginScreens.startServer();
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        LoginScreens.stop(server);
    }

    /**
     * Only fills the fields and clicks; each caller waits for the outcome it expects.
     */
    private void signIn(String login, String password) {
        type(activity, R.id.edLogin, login);
        type(activity, R.id.edPassword, password);
        click(activity, R.id.btnLogin);
    }

    /** Signs in saving the password and answers the biometrics the first sign-in offers. */
    private void signInSaved(boolean touch) throws Exception {
        ((CheckBox) activity.findViewById(R.id.cbSavePassword)).setChecked(true);
        signIn("demo", "demo123");
        // With save-password checked, the first sign-in shows the biometric offer before the main
        // screen, and the answer decides whether biometrics are turned on.
        answerBiometricPrompt(activity.getString(R.string.sign_in_biometric), touch);
        // The prompt is already answered, so awaitMainScreen finds none and only waits for the
        // main screen.
        awaitMainScreen(activity);
    }

    @Test
    public void signInOpensTheMainScreenWithBiometricsOffWhenTheirOfferIsTurnedDown() throws Exception {
        signInSaved(false);
        // Declining leaves the login unsaved, even though the save-password box was checked.
        assertFalse(AppSettings.INSTANCE.isLoginSaved());
    }

    @Test
    public void theFirstSignInOffersBiometricsAndTouchingTurnsThemOnForThatLogin() throws Exception {
        signInSaved(true);
        // The key name joins the server name and the login: with the server named test by
        // startServer and the login demo, it is testdemo.
        assertTrue(AppSettings.INSTANCE.hasKey(AppSettings.INSTANCE.serverSettings().name() + "demo"));
    }

    @Test
    public void withBiometricsOnTheLoginScreenSignsInWithTheSavedPasswordAtATouch() throws Exception {
        signInSaved(true);
        // The app is closed and started again.
        controller.pause().stop().destroy();
        // After logging out, the test waits until the server itself reports the session ended, so
        // the next sign-in isn't mistaken for the old session.
        AppServices.ServerApi.connection().logout();
        await(() -> !server.isSignedIn("demo"));
        // A new LoginActivity stands for the relaunched app and reads the saved settings.
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnBiometric).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtSavedPassword).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btnLogin).getVisibility());

        String prompt = activity.getString(R.string.sign_in_biometric);
        click(activity, R.id.btnBiometric);
        answerBiometricPrompt(prompt, false);
        // Declining at the prompt starts no screen, and no password reaches the settings manager.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("nothing was sent", "", AppServices.ServerApi.getSettingManager().getPassword());

        click(activity, R.id.btnBiometric);
        // A touch signs in with the stored password.
        answerBiometricPrompt(prompt, true);
        // MainActivity is built from the intent it was started with, so that logout can run from
        // it below.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, awaitMainScreen(activity)).setup().get();
        assertTrue(server.isSignedIn("demo"));
        assertTrue("biometrics stay on", AppSettings.INSTANCE.isLoginSaved());

        // After a logout the login screen offers the password only, and it signs in again.
        click(main, R.id.btnMore);
        MoreTest.press(main, main.getString(R.string.logout));
        // The login screen is built from the intent that logout started.
        activity = Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // After a logout, the biometric button is hidden and password login is shown again.
        assertEquals(View.GONE, activity.findViewById(R.id.btnBiometric).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnLogin).getVisibility());
        signIn("demo", "demo123");
        awaitMainScreen(activity);
        assertTrue(server.isSignedIn("demo"));
    }

    @Test
    public void emptyFieldsWrongPasswordAndNoNetworkShowTheirMessages() throws Exception {
        // With both fields empty, the login is checked first, so the message is empty_login and
        // not empty_password.
        signIn("", "");
        assertEquals(activity.getString(R.string.empty_login), awaitMessage());
        signIn("demo", "");
        assertEquals(activity.getString(R.string.empty_password), awaitMessage());
        // Both refusals happen before any login is stored.
        assertEquals("nothing was sent", "", AppServices.ServerApi.getSettingManager().getLogin());

        signIn("demo", "wrong");
        assertEquals(activity.getString(R.string.User_password_combination_isnt_valid), awaitMessage());

        // A null active network reads as no connection; correct credentials are used, so only the
        // missing network can cause the message.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        signIn("demo", "demo123");
        assertEquals(activity.getString(R.string.main_internet_not_connected), awaitMessage());
    }

    @Test
    public void twoFactorSignInAsksForTheCodeSentToTheUser() throws Exception {
        // The secure account has two factors: the server sends a code, and the dialog shows the
        // masked phone number as its message.
        signIn("secure", "secure123");
        AlertDialog dialog = awaitDialog();
        assertEquals("+55 11 9****-4321", shadowOf(dialog).getMessage().toString());
        ((EditText) shadowOf(dialog).getView()).setText("wrong");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A wrong code ends the attempt with a message, so the next try starts again from the
        // login button.
        assertEquals(activity.getString(R.string.br_VERIFICATION_PASSWORD_NOT_VALID), awaitMessage());

        // The fields still hold secure's credentials, so this click asks for a new code and shows
        // the dialog again.
        click(activity, R.id.btnLogin);
        dialog = awaitDialog();
        ((EditText) shadowOf(dialog).getView()).setText(server.lastCodeSent("secure"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitMainScreen(activity);
    }

    @Test
    public void anAddedServerCanBePickedAndItsInfoShown() throws Exception {
        // The running server's port and address are reused, so the added server reaches the same
        // server.
        int port = AppServices.ServerApi.getSettingManager().getCurrentServerInfo().getPort();
        String address = LoginScreens.serverAddress();
        View switcher = activity.findViewById(R.id.txtServerName);
        // The server switcher is hidden while only one server is known.
        assertEquals(View.GONE, switcher.getVisibility());

        // Typing this keyword as the login opens the add-server dialog, whose fields are name,
        // address and port in that order.
        type(activity, R.id.edLogin, "*connections#");
        AlertDialog dialog = awaitDialog();
        ViewGroup fields = (ViewGroup) shadowOf(dialog).getView();
        ((EditText) fields.getChildAt(0)).setText("Second");
        ((EditText) fields.getChildAt(1)).setText(address);
        ((EditText) fields.getChildAt(2)).setText(String.valueOf(port));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Adding a second server makes the switcher visible.
        await(() -> switcher.getVisibility() == View.VISIBLE);
        // The keyword is cleared from the login field and never used as a login.
        assertEquals("", text(activity, R.id.edLogin));

        switcher.performClick();
        // Item 1 is the added server, listed after the current one, named test.
        shadowOf(awaitDialog()).clickOnItem(1);
        assertEquals("Second", ((TextView) switcher).getText().toString());
        ServerInfo current = AppServices.ServerApi.getSettingManager().getCurrentServerInfo();
        assertEquals("Second", current.getName());
        assertEquals(port, current.getPort());

        // A long click on the login button shows a toast with the version, the build, the build
        // date and the server URL.
        activity.findViewById(R.id.btnLogin).performLongClick();
        String info = ShadowToast.getTextOfLatestToast();
        assertTrue(info, info.contains("App version: 76.109.6"));
        assertTrue(info, info.contains("Version build: 3564"));
        // The expected date is formatted with the device's short date format, the same way the app
        // formats it, so the test does not depend on locale.
        assertTrue(info, info.contains("Date of build: " + DateFormat.getDateInstance(DateFormat.SHORT).format(new Date(1732900808630L))));
        // The URL is address:port of the server just picked, Second.
        assertTrue(info, info.contains("ServerURL: " + address + ":" + port));
    }

    @Test
    public void rememberedCredentialsFillTheFormAndTheDemoAccountSignsIn() throws Exception {
        ((CheckBox) activity.findViewById(R.id.cbSavePassword)).setChecked(true);
        signIn("demo", "demo123");
        awaitMainScreen(activity);
        // Closing the screen leaves the saved credentials in the settings.
        controller.pause().stop().destroy();

        // A fresh screen fills its fields and ticks the box from what was saved.
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("demo", text(activity, R.id.edLogin));
        assertEquals("demo123", text(activity, R.id.edPassword));
        assertTrue(((CheckBox) activity.findViewById(R.id.cbSavePassword)).isChecked());

        // The explore button signs in the demo account without the fields being used.
        click(activity, R.id.btnExplore);
        awaitMainScreen(activity);
    }
}
