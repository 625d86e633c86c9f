/*
 * Checks what the symbol info shows for one symbol. The quote rows list only the fields the quote
 * holds a value for, in a fixed order. The margin section appears only once the trading settings'
 * flags are set to 2.
 */
package com.lorrerel.core.models.processors;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.lorrerel.core.models.data.SingleKeyItem;
import com.lorrerel.profinanceapi.asset.Instrument;
import com.lorrerel.profinanceapi.asset.SymbolInfo;
import com.lorrerel.profinanceapi.feedmodels.QuoteRoute;
import com.lorrerel.profinanceapi.models.keys.SymbolID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** What the symbol info shows: quote rows only for what the quote has, and the margin section only where allowed. */
@RunWith(RobolectricTestRunner.class)
public class SymbolInfoRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new test instance for each test, so each test starts from this fresh symbol
     * with an empty quote.
     */
    private final SymbolInfo symbol = new SymbolInfo(new QuoteRoute(), new Instrument(), new SymbolID(1, 100, false, 0));

    private List<String> quoteRows() {
        List<String> rows = new ArrayList<>();
        // Each call builds a new preparer and renders the rows as key: value, for a compact
        // comparison.
        for (SingleKeyItem row : new PrepareQuoteInfoFields(context).getQuoteFields(symbol)) {
            rows.add(row.getKey() + ": " + row.getValue());
        }
        return rows;
    }

    @Test
    public void theQuoteRowsAreThoseTheQuoteHasAValueFor() throws Exception {
        // A new symbol's quote has nothing set, so no rows come out at all.
        assertEquals(new ArrayList<String>(), quoteRows());
        symbol.getQuote().setBid(35.1);
        assertEquals(Arrays.asList("Bid: 35.10"), quoteRows());
        symbol.getQuote().setAsk(35.12);
        // The change percent row needs both the number and its text, set through the shared
        // reflection helper; the text is what the row shows.
        WatchlistRulesTest.commit(symbol, "changePercent", -0.5);
        WatchlistRulesTest.commit(symbol, "changePercentText", "-0.50%");
        assertEquals(Arrays.asList("Bid: 35.10", "Ask: 35.12", "Change %: -0.50%"), quoteRows());
    }

    @Test
    public void theMarginSectionShowsOnlyWhenTheSymbolsFlagsHaveBitTwo() {
        SymbolInfoFieldPreparer preparer = new SymbolInfoFieldPreparer(context, new SymbolInfoMaker(context));
        preparer.initSymbolInfoData(symbol);
        // The comparison is against an ordered list, so the section order, General then Trading,
        // is part of the rule.
        assertEquals(Arrays.asList("General", "Trading"), new ArrayList<>(preparer.getSectionData(symbol).keySet()));
        symbol.getTradingSettings().setFlags(2);
        assertEquals(Arrays.asList("General", "Trading", "Margin requirements"),
                new ArrayList<>(preparer.getSectionData(symbol).keySet()));
    }
}
