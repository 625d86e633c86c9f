/*
 * Drives the settings screen of a signed-in main activity against a local trading server. Settings
 * opens from the More menu; row titles and values are read off the view tree, and rows, dialogs
 * and the biometric prompt are pressed. Each test starts the server and signs in as demo in setUp,
 * and stops the server in tearDown. A subscription on the ChangeSettings event stream counts
 * events, so change() can assert that every user action was announced. Persistence is checked by
 * building a fresh MainActivity and reading the same rows back.
 */
package com.lorrerel.view.main.settings;

import static com.lorrerel.view.login.LoginScreens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.lorrerel.brazil.R;
import com.lorrerel.core.app.events.DefaultApiSettings;
import com.lorrerel.core.app.settings.AppSettings;
import com.lorrerel.core.models.data.ChangeSettings;
import com.lorrerel.utils.styles.PaletteColor;
import com.lorrerel.view.login.LoginActivity;
import com.lorrerel.view.login.LoginScreens;
import com.lorrerel.view.main.MainActivity;
import com.lorrerel.view.main.MainScreenTest;
import com.lorrerel.view.main.MoreTest;
import com.lorrerel.view.main.positions.PositionsTest;
import com.lorrerel.view.main.settingssection.SettingsSectionFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.disposables.Disposable;
import tradingserver.TradingServer;

/** Settings from the main screen: its sections and rows, each kind of change kept, and the sounds it mutes. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private TradingServer server;
    private MainActivity main;
    /**
     * Number of ChangeSettings events seen since setUp; only the subscription's callback
     * increments it.
     */
    private int changes;
    private Disposable changesSeen;

    @Before
    public void setUp() throws Exception {
        server = LoginScreens.startServer();
        main = LoginScreens.signInToMain("demo", "demo123");
        changesSeen = DefaultApiSettings.INSTANCE.observe(ChangeSettings.class).subscribe(event -> changes++);
    }

    @After
    public void tearDown() throws Exception {
        // DefaultApiSettings.INSTANCE outlives the test, so the subscription is disposed here.
        // Otherwise the counter of a finished test would go on receiving events.
        changesSeen.dispose();
        LoginScreens.stop(server);
    }

    /** The title of each row of the list, headers too. */
    private static List<String> titles(Activity activity, int list) {
        // Walks only the list's direct children, which are the rows currently attached.
        ViewGroup rows = activity.findViewById(list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(R.id.txtTitle);
            // Setting rows hold a txtTitle view. A row without one is cast to a TextView itself,
            // which is how header rows are read.
            titles.add((title != null ? title : (TextView) rows.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    private static String value(Activity activity, int row) {
        return ((TextView) activity.findViewById(row).findViewById(R.id.txtValue)).getText().toString();
    }

    /** Presses the row and picks the item at the position from the list it shows. */
    private static void pick(Activity activity, int row, int position) {
        click(activity, row);
        // The latest AlertDialog is the list that the row just opened; clickOnItem picks by
        // position, counting from 0.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(position);
    }

    /** Makes the change and checks that it told the app with a ChangeSettings. */
    private void change(Runnable action) {
        int before = changes;
        action.run();
        // Idles the main looper so that event delivery posted by the action has run before the
        // count is compared. An action that sends no ChangeSettings fails the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(changes > before);
    }

    @Test
    public void onAPhoneSettingsOpenFromMoreWithEachSectionUnderItsHeader() {
        assertTrue(MoreTest.open(main, main.getString(R.string.settings)) instanceof SettingsFragment);
        // Nineteen titles in section order: the three headers General, Confirmations and Others,
        // and sixteen rows.
        assertEquals(Arrays.asList("General", "Language", "Sounds", "Quantity in lots", "Default quantity",
                "Show orders on the chart", "Show positions on the chart", "Fit orders and positions into the chart",
                "Show volume on the chart", "Validity (TIF) in visual trading", "Chart watermark", "Chart watermark colour",
                "Confirmations", "Confirm placing orders", "Confirm modifying orders", "Confirm executing orders at market",
                "Confirm modifying positions", "Others", "Sign in with biometrics"), titles(main, R.id.settingsList));
        assertEquals("English", value(main, R.id.id_default_settings_language));
        assertEquals("Symbol", value(main, R.id.id_chart_settings_watermark_mode));
    }

    @Test
    @Config(qualifiers = "sw600dp-w1024dp-h768dp")
    public void onATabletPressingASectionShowsItsRowsBeside() {
        // With the tablet qualifiers, opening Settings gives the two-pane SettingsSectionFragment
        // instead of SettingsFragment.
        assertTrue(MoreTest.open(main, main.getString(R.string.settings)) instanceof SettingsSectionFragment);
        assertEquals(Arrays.asList("General", "Confirmations", "Others"), titles(main, R.id.sectionList));
        // Sixteen is the nineteen phone titles less the three headers.
        assertEquals("every section's rows, no header", 16, titles(main, R.id.settingsList).size());

        ViewGroup sections = main.findViewById(R.id.sectionList);
        // Child 1 is Confirmations, so the settings list narrows to its four rows.
        sections.getChildAt(1).performClick();
        assertEquals(Arrays.asList("Confirm placing orders", "Confirm modifying orders", "Confirm executing orders at market",
                "Confirm modifying positions"), titles(main, R.id.settingsList));
    }

    @Test
    public void aSwitchAListPickAColourAndATypedValueAreKeptAfterARestart() {
        MoreTest.open(main, main.getString(R.string.settings));
        // Both switches are expected off after a single press, so both start on.
        change(() -> click(main, R.id.id_chart_settings_show_volume));
        change(() -> click(main, R.id.id_confirmation_settings_place_order));
        // Position 2 is the third entry of each dialog. After the restart this must show as
        // "Symbol and description" for the mode and as PaletteColor.COLOR_3 for the colour.
        change(() -> pick(main, R.id.id_chart_settings_watermark_mode, 2));
        change(() -> pick(main, R.id.id_chart_settings_watermark_color, 2));
        change(() -> {
            // The quantity row opens a dialog with a text field; typing 2.5 and pressing the
            // positive button stores it.
            click(main, R.id.id_default_settings_quantity);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(dialog).getView()).setText("2.5");
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        });

        // The new MainActivity fills its rows from stored settings, so matching values show the
        // changes were saved and not only held in the old activity's views.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        MoreTest.open(again, again.getString(R.string.settings));
        assertFalse(((Switch) again.findViewById(R.id.id_chart_settings_show_volume)).isChecked());
        assertFalse(((Switch) again.findViewById(R.id.id_confirmation_settings_place_order)).isChecked());
        // The switch also reaches AppSettings, which is read when an order is placed.
        assertFalse("order entry is not asked to confirm", AppSettings.INSTANCE.isConfirmPlaceOrder());
        assertEquals("Symbol and description", value(again, R.id.id_chart_settings_watermark_mode));
        assertEquals(PaletteColor.COLOR_3.getColor(), ((ColorDrawable) again.findViewById(R.id.id_chart_settings_watermark_color)
                .findViewById(R.id.txtValue).getBackground()).getColor());
        assertEquals("2.5", value(again, R.id.id_default_settings_quantity));
    }

    @Test
    public void theBiometricSwitchAsksForTheTouchToTurnOnAndTurningItOffClearsTheSavedPassword() throws Exception {
        String server = AppSettings.INSTANCE.serverSettings().name();
        // The login and password saved at sign-in.
        AppSettings.INSTANCE.putValue(server, "demo");
        AppSettings.INSTANCE.setStoredValue(server, "demo123");
        MoreTest.open(main, main.getString(R.string.settings));
        // The switch starts off before any prompt has been answered.
        assertFalse(((Switch) main.findViewById(R.id.id_others_settings_biometric_auth)).isChecked());

        click(main, R.id.id_others_settings_biometric_auth);
        // The prompt is answered with success. Only after that must the key server + "demo" exist
        // and the switch show on.
        LoginScreens.answerBiometricPrompt(main.getString(R.string.settings_label_biometric_auth), true);
        assertTrue(AppSettings.INSTANCE.hasKey(server + "demo"));
        assertTrue(((Switch) main.findViewById(R.id.id_others_settings_biometric_auth)).isChecked());

        click(main, R.id.id_others_settings_biometric_auth);
        // The key's removal is waited for, not asserted at once. After it, the saved password is
        // empty too.
        LoginScreens.await(() -> !AppSettings.INSTANCE.hasKey(server + "demo"));
        assertEquals("", AppSettings.INSTANCE.getStoredPassword(server));
        assertFalse(((Switch) main.findViewById(R.id.id_others_settings_biometric_auth)).isChecked());
    }

    @Test
    public void theDemoAccountIsNotOfferedBiometrics() throws Exception {
        // Signs in through the explore button on a fresh LoginActivity, with no login and
        // password.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.btnExplore);
        // The main screen is built from what awaitMainScreen returns once the explore sign-in
        // completes.
        MainActivity demo = Robolectric.buildActivity(MainActivity.class, LoginScreens.awaitMainScreen(login)).setup().get();
        MoreTest.open(demo, demo.getString(R.string.settings));
        // Both the Others header and its biometric row are absent, so the whole section is left
        // out.
        assertNull(demo.findViewById(R.id.id_others_setting_header));
        assertNull(demo.findViewById(R.id.id_others_settings_biometric_auth));
    }

    @Test
    public void withSoundsOffATradeAndLogoutPlayNoSound() throws Exception {
        MoreTest.open(main, main.getString(R.string.settings));
        // One press on the sounds row turns sounds off; back then leaves settings before trading
        // from the watchlist.
        click(main, R.id.id_default_settings_sounds);
        main.onBackPressed();
        click(main, R.id.btnWatchlist);
        PositionsTest.buy(main, "PETR4", "100");
        MoreTest.open(main, main.getString(R.string.logout));

        // Waits until the server no longer has demo signed in, so logout has finished before the
        // sound pool is checked.
        LoginScreens.await(() -> !server.isSignedIn("demo"));
        // None of the three sounds was played: not the one for logout, and not the order or
        // position sounds from the trade.
        assertFalse(shadowOf(MainScreenTest.soundPool()).wasResourcePlayed(R.raw.connection_finished));
        assertFalse(shadowOf(MainScreenTest.soundPool()).wasResourcePlayed(R.raw.order));
        assertFalse(shadowOf(MainScreenTest.soundPool()).wasResourcePlayed(R.raw.position));
    }
}
