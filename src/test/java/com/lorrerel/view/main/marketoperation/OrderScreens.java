/*
 * Static helpers that drive the order screens from tests, the way a user taps them. Each click,
 * pick and confirm drains the main looper, so the UI work it triggers has run before the helper
 * returns; type only sets text and does not drain. openOrderEntry and pressAsk block until a quote
 * is shown, and cache() exposes the client's DataCache so tests can await server effects.
 */
package com.lorrerel.view.main.marketoperation;

import static com.lorrerel.view.login.LoginScreens.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrerel.brazil.R;
import com.lorrerel.profinanceapi.AppServices;
import com.lorrerel.profinanceapi.plans.DataCache;
import com.lorrerel.view.login.LoginScreens;
import com.lorrerel.view.main.MainActivity;
import com.lorrerel.view.main.marketoperation.full.mapping.OrderEntryFragment;
import com.lorrerel.view.main.watchlist.WatchlistTest;

import org.robolectric.shadows.ShadowAlertDialog;

/** The order screens as a user drives them. */
public final class OrderScreens {
    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private OrderScreens() {
    }

    public static DataCache cache() {
        return AppServices.ServerApi.getRepositoryManager().getDataCache();
    }

    /** Adds the instrument to the watchlist and presses its ask: order entry opens to buy it, once its quote is in. */
    public static OrderEntryFragment openOrderEntry(MainActivity main, String name) throws InterruptedException {
        // The instrument must be in the watchlist before its row can be found by pressAsk.
        WatchlistTest.lookupAndPress(main, name);
        return pressAsk(main, name);
    }

    /** Presses the ask of the instrument's row in the watchlist: order entry opens to buy it, once its quote is in. */
    public static OrderEntryFragment pressAsk(MainActivity main, String name) throws InterruptedException {
        ViewGroup rows = main.findViewById(R.id.watchlistList);
        // Waits for the row first, because the list may not yet hold the symbol just added.
        await(() -> row(rows, name) != null);
        ((LinearLayout) row(rows, name).findViewById(R.id.cells)).getChildAt(1).performClick();
        // The second cell of the row's cells layout is taken as the ask.
        OrderEntryFragment entry = (OrderEntryFragment) main.getSupportFragmentManager().findFragmentByTag("OrderEntryFragment");
        // The ask text holds only digits, dots and commas once a quote has arrived; until then the
        // form is not ready to send.
        await(() -> text(entry.getView(), R.id.txtAsk).matches("[0-9.,]+"));
        return entry;
    }

    public static View row(ViewGroup rows, String name) {
        // Scans the list's child views in order and returns the first whose symbol name matches
        // exactly; returns null when none does.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (text(rows.getChildAt(i), R.id.txtSymbolName).equals(name)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /** Switches on the attached price of the row (stop loss, take profit) and types its value. */
    public static void attach(View form, int fieldId, String text) {
        // The enabling checkbox is looked up in the field's parent row, so the field must sit
        // directly inside that row.
        click((View) form.findViewById(fieldId).getParent(), R.id.chkEnabled);
        type(form, fieldId, text);
    }

    /** Presses OK in the confirmation that shows. */
    public static void confirm() throws InterruptedException {
        // Waits for a dialog and presses its positive button, then drains the looper so the action
        // taken on OK has run.
        LoginScreens.awaitDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The value shown in a list or button row of the form. */
    public static String value(View view, int rowId) {
        // Reads the txtValue text inside the given row.
        return text(view.findViewById(rowId), R.id.txtValue);
    }

    public static void type(View view, int fieldId, String text) {
        ((EditText) view.findViewById(fieldId)).setText(text);
    }

    /** Picks the item of a list row by its name. */
    public static void pick(View view, int rowId, String name) {
        view.findViewById(rowId).performClick();
        // Reads the dialog last shown, which the row click just opened. There is no break, so
        // every item with that name is clicked; if none matches, nothing is picked and no error is
        // raised.
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        CharSequence[] items = dialog.getItems();
        for (int i = 0; i < items.length; i++) {
            if (items[i].toString().equals(name)) {
                dialog.clickOnItem(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(View view, int id) {
        // Draining the looper after the click runs the work it posted before the caller checks the
        // screen.
        view.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
