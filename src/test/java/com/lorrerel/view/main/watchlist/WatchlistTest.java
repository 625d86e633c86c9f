/*
 * Exercises the watchlist of a signed-in main activity against a local trading server. Instruments
 * are added and removed through the lookup fragment, and quotes, sorting and the subscribe box are
 * read from views and from the repository's data cache. Lists are managed through a chain of
 * dialogs, found with showing() and pressed with press() and ok(); each of these idles the main
 * looper so its results are on screen. Other tests use the static helpers lookup, lookupAndPress,
 * rows and name.
 */
package com.lorrerel.view.main.watchlist;

import static com.lorrerel.view.login.LoginScreens.await;
import static com.lorrerel.view.login.LoginScreens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorrerel.brazil.R;
import com.lorrerel.core.models.data.SelectedInstrument;
import com.lorrerel.profinanceapi.AppServices;
import com.lorrerel.profinanceapi.asset.SymbolInfo;
import com.lorrerel.profinanceapi.models.keys.SymbolID;
import com.lorrerel.view.login.LoginScreens;
import com.lorrerel.view.main.MainActivity;
import com.lorrerel.view.main.chart.ChartFragment;
import com.lorrerel.view.main.lookup.LookupFragment;
import com.lorrerel.view.main.marketoperation.full.mapping.OrderEntryFragment;
import com.lorrerel.view.main.switchmaps.MarketDepthFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import tradingserver.TradingServer;

/** The watchlist after sign-in: its quotes, sorting, the lookup, the lists, and what pressing a row opens. */
@RunWith(RobolectricTestRunner.class)
public class WatchlistTest {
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

    /**
     * The list view of the current watchlist; its children are the instrument rows.
     */
    static ViewGroup rows(MainActivity main) {
        return main.findViewById(R.id.watchlistList);
    }

    static String name(ViewGroup row) {
        return ((TextView) row.findViewById(R.id.txtSymbolName)).getText().toString();
    }

    /** The texts of the row's cells, one for each visible column. */
    static List<String> cells(ViewGroup row) {
        // The cell views sit in order inside the row's cells layout, one TextView per visible
        // column.
        LinearLayout cells = row.findViewById(R.id.cells);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < cells.getChildCount(); i++) {
            texts.add(((TextView) cells.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    /** Opens the lookup from the page's lookup button and types the text. */
    public static ViewGroup lookup(MainActivity main, String text) {
        // The lookup opens as a fragment tagged "LookupFragment". Setting the search text fills
        // the result list that is returned, and callers read it without waiting further.
        click(main, R.id.btnLookup);
        Fragment lookup = main.getSupportFragmentManager().findFragmentByTag("LookupFragment");
        ((EditText) lookup.getView().findViewById(R.id.edtSearch)).setText(text);
        return lookup.getView().findViewById(R.id.lookupList);
    }

    /** Looks up each instrument by name and presses its add (or remove) button, then closes the lookup. */
    public static void lookupAndPress(MainActivity main, String... names) {
        // Each name gets its own lookup, and only the first result is pressed, so a name must
        // bring its instrument to the top. Pressing an instrument that is already listed removes
        // it.
        for (String name : names) {
            ViewGroup results = lookup(main, name);
            ((ViewGroup) results.getChildAt(0)).findViewById(R.id.btnAddRemove).performClick();
            ((LookupFragment) main.getSupportFragmentManager().findFragmentByTag("LookupFragment")).dismiss();
        }
        // Idles once after the loop so that the adds and dismissals posted to the main looper have
        // run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Adds the instruments to the list through the lookup; their rows show with the next redraw of the list. */
    private void add(String... names) throws InterruptedException {
        lookupAndPress(main, names);
        // The count equals names.length only if the list was empty before, as it is wherever add
        // is called.
        await(() -> rows(main).getChildCount() == names.length);
    }

    @Test
    public void theListShowsItsInstrumentsWithQuotesThatUpdate() throws Exception {
        add("PETR4");
        ViewGroup row = (ViewGroup) rows(main).getChildAt(0);
        assertEquals("PETR4", name(row));
        // Cells show "-" until a quote arrives. Waiting until none does means the snapshot below
        // holds real values.
        await(() -> !cells((ViewGroup) rows(main).getChildAt(0)).contains("-"));
        List<String> first = cells((ViewGroup) rows(main).getChildAt(0));
        assertEquals("bid, ask, last and change", 4, first.size());
        // Waits for the cells to differ from the snapshot, which shows that a later quote reached
        // the row.
        await(() -> !cells((ViewGroup) rows(main).getChildAt(0)).equals(first));
    }

    @Test
    public void afterAReconnectTheListFillsAgain() throws Exception {
        add("PETR4");
        // Keeps the current cache object so that the rebuilt one after the reconnect can be told
        // apart by identity.
        Object cache = AppServices.ServerApi.getRepositoryManager().getDataCache();
        server.dropConnections();
        await(() -> AppServices.ServerApi.getRepositoryManager().getDataCache() != cache && AppServices.ServerApi.connection().isConnected());
        await(() -> {
            SymbolInfo petr = AppServices.ServerApi.getRepositoryManager().getDataCache().getSymbolsByName().get("PETR4");
            // A NaN bid means PETR4 has no quote yet in the new cache.
            return petr != null && !Double.isNaN(petr.getQuote().getBid());
        });
        assertEquals("PETR4", name((ViewGroup) rows(main).getChildAt(0)));
    }

    @Test
    public void aColumnSortsTheListAndPressingItAgainReversesIt() throws Exception {
        add("PETR4", "VALE3");
        ViewGroup header = main.findViewById(R.id.sortHeader);
        // Waits until both rows have quotes, so the bids read from the cache below are the ones
        // the sort uses.
        await(() -> rows(main).getChildCount() == 2 && !cells((ViewGroup) rows(main).getChildAt(1)).contains("-"));
        double petr = AppServices.ServerApi.getRepositoryManager().getDataCache().getSymbolsByName().get("PETR4").getQuote().getBid();
        double vale = AppServices.ServerApi.getRepositoryManager().getDataCache().getSymbolsByName().get("VALE3").getQuote().getBid();
        // For example, with a PETR4 bid of 10 and a VALE3 bid of 20, lowest is PETR4 and highest
        // is VALE3. Equal bids name VALE3 lowest and PETR4 highest.
        String lowest = petr < vale ? "PETR4" : "VALE3";
        String highest = petr < vale ? "VALE3" : "PETR4";

        // Header child 0 is the first column. The first press puts the highest bid on top and ends
        // the header text with one mark. The second press reverses the order and switches the
        // mark.
        header.getChildAt(0).performClick();
        assertTrue(((TextView) header.getChildAt(0)).getText().toString().endsWith("\u25BC"));
        assertEquals(highest, name((ViewGroup) rows(main).getChildAt(0)));
        header.getChildAt(0).performClick();
        assertTrue(((TextView) header.getChildAt(0)).getText().toString().endsWith("\u25B2"));
        assertEquals(lowest, name((ViewGroup) rows(main).getChildAt(0)));
    }

    @Test
    public void theLookupFindsByPartOfANameAddsAndRemoves() throws Exception {
        ViewGroup contracts = lookup(main, "win");
        // "win" matches three rows. The one at index 2 is WINZ26, whose description is checked
        // next.
        assertEquals("WING27, and WINZ26 with its continuous symbol", 3, contracts.getChildCount());
        assertEquals("WINZ26", name((ViewGroup) contracts.getChildAt(2)));
        assertEquals("Mini Ibovespa Dec 2026", ((TextView) contracts.getChildAt(2).findViewById(R.id.txtDescription)).getText().toString());

        ViewGroup results = lookup(main, "petro");
        assertEquals("PETR4 (Petrobras PN), then its options", 3, results.getChildCount());
        // Row 0 of the "petro" results is PETR4. Its button reads lookup_add because PETR4 is not
        // yet in the list.
        Button add = ((ViewGroup) results.getChildAt(0)).findViewById(R.id.btnAddRemove);
        assertEquals(main.getString(R.string.lookup_add), add.getText().toString());
        add.performClick();
        await(() -> rows(main).getChildCount() == 1);
        SymbolInfo petr = AppServices.ServerApi.getRepositoryManager().getDataCache().getSymbolsByName().get("PETR4");
        // Adding PETR4 also subscribes it to level-1 data in the subscribe box.
        assertTrue(AppServices.ServerApi.getRepositoryManager().getSubscribeBox().isSubscribeLevel1(petr.getSymbolId()));
        assertEquals("PETR4", name((ViewGroup) rows(main).getChildAt(0)));
        await(() -> !Double.isNaN(petr.getQuote().getBid()));

        ((Button) ((ViewGroup) results.getChildAt(0)).findViewById(R.id.btnAddRemove)).performClick();
        // The same results view, still open, is pressed again. The row goes away, the empty text
        // shows, and the level-1 subscription ends.
        assertEquals(0, rows(main).getChildCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.txtEmpty).getVisibility());
        assertFalse(AppServices.ServerApi.getRepositoryManager().getSubscribeBox().isSubscribeLevel1(petr.getSymbolId()));
    }

    /** The dialog shown last that still shows. */
    private static AlertDialog showing() throws InterruptedException {
        // A one-slot array, because the lambda passed to await cannot assign a local variable.
        // Once the slot is set, it also stops the scan on later retries.
        AlertDialog[] dialog = new AlertDialog[1];
        await(() -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            // Scans from the newest shown dialog back to the oldest, keeping the first AlertDialog
            // that is still showing. The isShowing check skips dialogs that have closed.
            for (int i = shown.size() - 1; i >= 0 && dialog[0] == null; i--) {
                if (shown.get(i) instanceof AlertDialog && shown.get(i).isShowing()) {
                    dialog[0] = (AlertDialog) shown.get(i);
                }
            }
            return dialog[0] != null;
        });
        return dialog[0];
    }

    /** The rows of the lists dialog that shows: each list's name, rename and delete. */
    private static ViewGroup listRows() throws InterruptedException {
        // The showing dialog's custom view is the list of rows. Each row's children are the name,
        // rename and delete buttons, in that order.
        return (ViewGroup) shadowOf(showing()).getView();
    }

    /** Presses the list's name (0), rename (1) or delete (2). */
    private static void press(int list, int button) throws InterruptedException {
        ((ViewGroup) listRows().getChildAt(list)).getChildAt(button).performClick();
        // Idles so that any dialog or list change the press posted has run before the next lookup.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses OK on the dialog that shows, with the text typed into its field if it has one. */
    private static void ok(String text) throws InterruptedException {
        AlertDialog dialog = showing();
        // A null text leaves any field untouched, for dialogs that only confirm.
        if (text != null) {
            ((EditText) shadowOf(dialog).getView()).setText(text);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsAreCreatedRenamedSelectedAndDeleted() throws Exception {
        add("PETR4");
        click(main, R.id.btnLists);
        // At first there is only the default list.
        assertEquals(1, listRows().getChildCount());
        // Pressing OK on the lists dialog leads to a name dialog. Typing Banks into it creates a
        // second list and selects it.
        ok(null);
        ok("Banks");
        assertEquals("the new list is selected, and empty", 0, rows(main).getChildCount());
        assertEquals(2, listRows().getChildCount());

        // Renaming the second list to the default list's name is refused with the name-exists
        // message. The rename dialog then takes "Mine".
        press(1, 1);
        ok(main.getString(R.string.watchlist_default));
        assertEquals(String.format(main.getString(R.string.alert_watchlist_name_exists), main.getString(R.string.watchlist_default)),
                LoginScreens.awaitMessage());
        ok("Mine");
        assertEquals("Mine", ((TextView) ((ViewGroup) listRows().getChildAt(1)).getChildAt(0)).getText().toString());
        // Pressing the first list's name selects it, so its PETR4 row shows again.
        press(0, 0);
        assertEquals("selecting the first list shows its instrument", "PETR4", name((ViewGroup) rows(main).getChildAt(0)));

        click(main, R.id.btnLists);
        // Deleting the first list and confirming leaves only Mine, which is empty and now shown.
        press(0, 2);
        ok(null);
        assertEquals(1, listRows().getChildCount());
        assertEquals("the remaining list is shown", 0, rows(main).getChildCount());
        ok(null);
        ok("Energy");
        // After the delete and the new Energy list there are two lists, Mine and Energy, so the
        // map holds two entries.
        assertEquals("a new list after a deletion takes a free id", 2,
                AppServices.ServerApi.getRepositoryManager().getDataCache().getUserListsMap().size());

        // One more delete leaves a single list. Trying to delete that last one is refused with the
        // delete-last-list message.
        press(0, 2);
        ok(null);
        press(0, 2);
        assertEquals(main.getString(R.string.alert_watchlist_delete_last_list), LoginScreens.awaitMessage());
    }

    @Test
    public void bidAndAskOpenOrderEntryWithThatSideAndTheNameSelectsTheInstrument() throws Exception {
        add("PETR4");
        SymbolInfo petr = AppServices.ServerApi.getRepositoryManager().getDataCache().getSymbolsByName().get("PETR4");
        ViewGroup row = (ViewGroup) rows(main).getChildAt(0);
        LinearLayout cells = row.findViewById(R.id.cells);
        // Column 0 is bid and column 1 is ask. Each opens order entry with PETR4's symbol id and
        // an operation type of 1 - column, so 1 for bid and 0 for ask.
        for (int column = 0; column < 2; column++) {
            cells.getChildAt(column).performClick();
            OrderEntryFragment orderEntry = (OrderEntryFragment) main.getSupportFragmentManager().findFragmentByTag("OrderEntryFragment");
            assertEquals(petr.getSymbolId().toString(), orderEntry.getArguments().getString(OrderEntryFragment.SYMBOL_ID));
            assertEquals("bid sells, ask buys", 1 - column, orderEntry.getArguments().getInt(OrderEntryFragment.OPERATION_TYPE));
            // The fragment is dismissed and the looper idled, so the next column's press finds a
            // new OrderEntryFragment by its tag.
            orderEntry.dismiss();
            shadowOf(Looper.getMainLooper()).idle();
        }

        row.findViewById(R.id.txtSymbolName).performClick();
        // Pressing the name only makes PETR4 the selected instrument.
        assertEquals(petr.getSymbolId(), SelectedInstrument.INSTANCE.get());
        assertNotEquals("on a phone the chart does not open", ChartFragment.class,
                main.getSupportFragmentManager().findFragmentById(R.id.main_container).getClass());
    }

    @Test
    public void marketDepthShowsBidAndAskLevelsThatUpdate() throws Exception {
        // Two WINZ26 tie in the lookup and keep the catalog's order: the contract, then its continuous symbol.
        ((ViewGroup) lookup(main, "WINZ26").getChildAt(1)).findViewById(R.id.btnAddRemove).performClick();
        ((LookupFragment) main.getSupportFragmentManager().findFragmentByTag("LookupFragment")).dismiss();
        await(() -> rows(main).getChildCount() == 1);
        // The level-1 subscription for this SymbolID confirms which of the two tied results was
        // added.
        assertTrue("the row is WINZ26's continuous symbol",
                AppServices.ServerApi.getRepositoryManager().getSubscribeBox().isSubscribeLevel1(new SymbolID(1, 11001, true, 1)));
        // Long-pressing the row opens a dialog of actions. Item 1 opens market depth in the main
        // container.
        rows(main).getChildAt(0).performLongClick();
        shadowOf(showing()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof MarketDepthFragment);
        ViewGroup bids = main.findViewById(R.id.bids);
        ViewGroup asks = main.findViewById(R.id.asks);
        await(() -> bids.getChildCount() > 1 && asks.getChildCount() > 1);
        // Joins the top bid text and the top ask text. Waiting until the joined text changes shows
        // that the best levels update.
        String best = ((TextView) bids.getChildAt(0)).getText().toString() + ((TextView) asks.getChildAt(0)).getText();
        await(() -> !best.equals(((TextView) bids.getChildAt(0)).getText().toString() + ((TextView) asks.getChildAt(0)).getText()));
        main.onBackPressed();
        // Back returns the main container to the watchlist.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof WatchlistFragment);
    }

    @Test
    @Config(qualifiers = "sw600dp-w1024dp-h768dp")
    public void onATabletTheInstrumentOpensItsChartAndTheSelectionOutlivesADeletedListAndRemovedRows() throws Exception {
        add("PETR4");
        rows(main).getChildAt(0).findViewById(R.id.txtSymbolName).performClick();
        // On a tablet, pressing the name opens the chart in the detail container beside the list.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.detail_container) instanceof ChartFragment);

        click(main, R.id.btnLists);
        // Creates and selects Banks, then closes the lists dialog.
        ok(null);
        ok("Banks");
        showing().dismiss();
        add("PETR4", "VALE3");
        // Selects VALE3 inside Banks before Banks is deleted.
        rows(main).getChildAt(1).findViewById(R.id.txtSymbolName).performClick();
        click(main, R.id.btnLists);
        // Deletes list 1, Banks, which holds the selection. After the confirmation the first list
        // shows.
        press(1, 2);
        ok(null);
        showing().dismiss();
        assertEquals("the selected list deleted, the first list shows", "PETR4", name((ViewGroup) rows(main).getChildAt(0)));

        // Adds VALE3 to the first list, so it has two rows.
        lookupAndPress(main, "VALE3");
        await(() -> rows(main).getChildCount() == 2);
        String second = name((ViewGroup) rows(main).getChildAt(1));
        rows(main).getChildAt(1).findViewById(R.id.txtSymbolName).performClick();
        // Looking up row 0's instrument and pressing it again removes that row, the one above the
        // selected instrument.
        lookupAndPress(main, name((ViewGroup) rows(main).getChildAt(0)));
        // Going to positions and back redraws the watchlist page. Its first row must now be the
        // selected instrument.
        click(main, R.id.btnPositionsAndAssets);
        click(main, R.id.btnWatchlist);
        assertEquals("the row above the selected one removed, the page shows again", second, name((ViewGroup) rows(main).getChildAt(0)));
    }
}
