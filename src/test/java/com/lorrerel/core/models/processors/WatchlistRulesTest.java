/*
 * Checks the watchlist's column rules on symbols built in memory. Each column's comparator orders
 * symbols by that column's value, with missing prices last. A row has one cell per visible column,
 * in column order. The change percent cell takes a sign and a colour from its value. Quote fields
 * with no setter are written by reflection.
 */
package com.lorrerel.core.models.processors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.lorrerel.brazil.R;
import com.lorrerel.core.models.data.WatchlistKeyItem;
import com.lorrerel.core.models.data.WatchlistVisibleItem;
import com.lorrerel.profinanceapi.asset.Instrument;
import com.lorrerel.profinanceapi.asset.SymbolInfo;
import com.lorrerel.profinanceapi.asset.TickInfo;
import com.lorrerel.profinanceapi.feedmodels.QuoteRoute;
import com.lorrerel.profinanceapi.models.keys.SymbolID;
import com.lorrerel.utils.extensions.ContextExtensionsKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The watchlist's columns: the order each sorts by, and the cells a row shows. */
@RunWith(RobolectricTestRunner.class)
public class WatchlistRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * One maker serves both the row preparer and the direct cell calls, so both tests build cells
     * the same way.
     */
    private final WatchlistInfoMaker maker = new WatchlistInfoMaker(context);

    private static SymbolInfo symbol(String name, String description, double bid) {
        // The name's hash code serves as the instrument id, so each symbol's id derives from its
        // name.
        SymbolInfo symbol = new SymbolInfo(new QuoteRoute(), new Instrument(), new SymbolID(1, name.hashCode(), false, 0));
        symbol.setDisplayName(name);
        symbol.setDescription(description);
        symbol.getQuote().setBid(bid);
        return symbol;
    }

    /** Sets what a quote update leaves in the quote: the quote's own fields, as the quote flow commits them. */
    static void commit(SymbolInfo symbol, String field, Object value) throws Exception {
        // getDeclaredField finds only fields declared on TickInfo itself and throws
        // NoSuchFieldException for a wrong name; setAccessible lets the test write private fields,
        // and a boxed value is unboxed into a primitive field.
        Field quoteField = TickInfo.class.getDeclaredField(field);
        quoteField.setAccessible(true);
        quoteField.set(symbol.getQuote(), value);
    }

    private static List<String> names(List<SymbolInfo> symbols) {
        List<String> names = new ArrayList<>();
        for (SymbolInfo symbol : symbols) {
            names.add(symbol.getDisplayName());
        }
        return names;
    }

    @Test
    public void eachColumnSortsByItsValueWithMissingPricesLast() {
        List<SymbolInfo> symbols = new ArrayList<>(Arrays.asList(
                symbol("vale3", "Vale ON", 61.2), symbol("PETR4", "", Double.NaN), symbol("ABEV3", "Ambev ON", 12.5)));

        // By bid: 12.5, then 61.2, then the NaN bid last.
        symbols.sort(WatchlistColumn.BID.getComparator());
        assertEquals(Arrays.asList("ABEV3", "vale3", "PETR4"), names(symbols));
        symbols.sort(WatchlistColumn.FULL_SYMBOL_NAME.getComparator());
        assertEquals("names ignore case", Arrays.asList("ABEV3", "PETR4", "vale3"), names(symbols));
        symbols.sort(WatchlistColumn.DESCRIPTION.getComparator());
        // The symbol with an empty description comes before the others.
        assertEquals("no description first", Arrays.asList("PETR4", "ABEV3", "vale3"), names(symbols));
    }

    @Test
    public void aRowHasACellForEachVisibleColumnThatKnowsItsColumn() throws Exception {
        SymbolInfo symbol = symbol("PETR4", "Petrobras PN", 35.1);
        // A bid direction of -1 marks the bid as falling, which gives the cell its negative
        // colour.
        commit(symbol, "bidDirection", -1);
        WatchlistVisibleItem row = new WatchlistInfoPreparer(context, maker).getWatchlistVisibleInfoItem(symbol);

        assertEquals("Petrobras PN", row.getDescription().getValue());
        List<WatchlistColumn> columns = new ArrayList<>();
        for (WatchlistKeyItem cell : row.getCells()) {
            columns.add(cell.getColumn());
        }
        // The cells come back in column order: bid, ask, last, change percent.
        assertEquals(Arrays.asList(WatchlistColumn.BID, WatchlistColumn.ASK, WatchlistColumn.LAST, WatchlistColumn.CHANGE_PERCENT), columns);
        WatchlistKeyItem bid = row.getCells().get(0);
        assertEquals("35.10", bid.getValue());
        assertEquals("a falling bid", ContextExtensionsKt.getColorFromAttr(context, R.attr.color_number_negative), (int) bid.getValueColor());
        WatchlistKeyItem last = row.getCells().get(2);
        // A last price that was never set shows a dash and carries no colour, unlike the bid cell.
        assertEquals("no last price yet", "-", last.getValue());
        assertNull(last.getValueColor());
    }

    @Test
    public void theChangePercentIsColouredByItsSignAndAPositiveOneGetsAPlus() throws Exception {
        SymbolInfo symbol = symbol("PETR4", "Petrobras PN", 35.1);
        // Each case holds the stored change, its text, the text the cell must show, and the
        // expected colour attr: only a positive change gains a plus sign, and zero takes the
        // neutral colour.
        Object[][] cases = {
                {1.5, "1.50%", "+1.50%", R.attr.color_watchlist_change_percent_positive_color},
                {-2.0, "-2.00%", "-2.00%", R.attr.color_watchlist_change_percent_negative_color},
                {0.0, "0.00%", "0.00%", R.attr.color_watchlist_change_percent_neutral_color}};
        Set<Integer> colours = new HashSet<>();
        for (Object[] change : cases) {
            // Both the number and its text are overwritten for each case, since the sign decides
            // the colour and prefix while the text supplies the digits.
            commit(symbol, "changePercent", change[0]);
            commit(symbol, "changePercentText", change[1]);
            WatchlistKeyItem cell = maker.getWatchlistData(WatchlistColumn.CHANGE_PERCENT, symbol);
            assertEquals(change[2], cell.getValue());
            assertEquals(ContextExtensionsKt.getColorFromAttr(context, (int) change[3]), (int) cell.getValueColor());
            colours.add(cell.getValueColor());
        }
        // Collecting the colours checks that the three attrs resolve to three distinct colours in
        // the theme.
        assertEquals("three colours", 3, colours.size());
    }
}
