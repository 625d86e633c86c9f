/*
 * Checks settings rules on single parts, without a sign-in: how the adapter shows list and colour
 * rows, a section's list with and without its header, when the watermark colour row appears, which
 * typed quantities are kept, and what a biometric success does to saved keys. Each test builds its
 * settings objects directly on the application context. Results are read back from
 * AppSettings.INSTANCE, which the tests also write to as shared state.
 */
package com.lorrerel.view.main.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrerel.brazil.R;
import com.lorrerel.core.app.settings.AppSettings;
import com.lorrerel.core.models.dynObject.DynamicObject;
import com.lorrerel.utils.enums.EWatermarkMode;
import com.lorrerel.view.main.MainRouter;
import com.lorrerel.view.main.chartsettings.ChartSettings;
import com.lorrerel.view.main.chartsettings.ConfirmationSettings;
import com.lorrerel.view.main.chartsettings.DefaultSettings;
import com.lorrerel.view.main.chartsettings.OtherSettings;
import com.lorrerel.view.main.chartsettings.TradingCentralSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

/** The rules the settings rows rest on. */
@RunWith(RobolectricTestRunner.class)
public class SettingsRulesTest {
    /**
     * Every settings object and view in these tests is built on the Robolectric application
     * context.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Returns the first text row whose id matches. Other kinds of row are skipped. A missing row
     * fails the test with an AssertionError that names the id.
     */
    private static DynamicObject row(List<DynamicObject> rows, int id) {
        for (DynamicObject row : rows) {
            if (row instanceof DynamicObject.TextSettingItem && ((DynamicObject.TextSettingItem) row).getId() == id) {
                return row;
            }
        }
        throw new AssertionError("no row " + id);
    }

    /**
     * Returns true at the first colour-picker row found, and false for an empty list.
     */
    private static boolean hasColorRow(List<DynamicObject> rows) {
        for (DynamicObject row : rows) {
            if (row instanceof DynamicObject.ColorPickObject) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void listRowsShowTheNameChosenAndColourRowsTheColour() {
        // The current value 2 sits at index 1 of the values list, so the row must show the name at
        // the same index, "Two".
        DynamicObject list = new DynamicObject.ListObject<>("Mode", () -> Arrays.asList("One", "Two"), () -> Arrays.asList(1, 2),
                () -> 2, () -> null, 1);
        DynamicObject colour = new DynamicObject.ColorPickObject("Colour", () -> 0xFF00FF00, 2);
        RecyclerView rows = new RecyclerView(context);
        rows.setAdapter(new SettingsRvAdapter(Arrays.asList(list, colour)));

        assertEquals("Two", ((TextView) rows.getChildAt(0).findViewById(R.id.txtValue)).getText().toString());
        // A colour row shows no text; its value view carries the chosen colour as a ColorDrawable
        // background.
        assertEquals(0xFF00FF00, ((ColorDrawable) rows.getChildAt(1).findViewById(R.id.txtValue).getBackground()).getColor());
    }

    @Test
    public void aSectionsRowsLeaveOutItsHeader() {
        OtherSettings others = new OtherSettings(context);
        // The list has two entries: the header first, then the single row. That row alone is the
        // list without its header, so subList(1, 2) must equal it.
        assertEquals(2, others.getSettingsListWithHeader().size());
        assertTrue(others.getSettingsListWithHeader().get(0) instanceof DynamicObject.HeaderSettingItem);
        assertEquals(others.getSettingsListWithHeader().subList(1, 2), others.getSettingsList());
    }

    @Test
    public void theWatermarkColourRowShowsOnlyWithAWatermark() {
        // With the default watermark mode the chart list holds a colour row. A new ChartSettings
        // is built after the mode is set to NONE, so its list reflects the change.
        assertTrue(hasColorRow(new ChartSettings(context).getChartSettingsList()));
        AppSettings.INSTANCE.getChartSettings().setWatermarkMode(EWatermarkMode.NONE);
        assertFalse(hasColorRow(new ChartSettings(context).getChartSettingsList()));
    }

    @Test
    public void onlyAPositiveNumberReplacesTheDefaultQuantity() {
        DynamicObject.TextSettingItem quantity = (DynamicObject.TextSettingItem) row(new DefaultSettings(context).getSettingsList(),
                R.id.id_default_settings_quantity);
        // Each text goes through the row's change callback in order. "3" is the only positive
        // number, so after "0", "-2", "abc" and the empty text the stored quantity must still be
        // 3.
        for (String typed : new String[]{"3", "0", "-2", "abc", ""}) {
            quantity.getOnTextChanged().invoke(typed);
        }
        assertEquals(new BigDecimal("3"), AppSettings.INSTANCE.getDefaultQuantity());
    }

    @Test
    public void biometricsTurnedOnForThisUserTurnThemOffForTheUserBefore() {
        // The login is stored under the server's name. The biometric key for a user is the server
        // name followed by the login, as in server + "demo" below.
        String server = AppSettings.INSTANCE.serverSettings().name();
        AppSettings.INSTANCE.putValue(server, "demo");
        // Sets a key for another user, so the test can see the success clear it.
        AppSettings.INSTANCE.setFlag("previous user", true);
        new SettingsPresenter(new MainRouter(context), new ConfirmationSettings(context), new DefaultSettings(context),
                new OtherSettings(context), new TradingCentralSettings(context)).onBiometricSuccess();

        // The current user's key is now set and the other user's key is gone.
        assertTrue(AppSettings.INSTANCE.hasKey(server + "demo"));
        assertFalse(AppSettings.INSTANCE.hasKey("previous user"));
    }
}
