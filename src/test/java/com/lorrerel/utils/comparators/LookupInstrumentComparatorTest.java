/*
 * Builds bare SymbolInfos that carry only a name and a description, sorts them with
 * LookupInstrumentComparator for a search text and a list of favourite SymbolIDs, and compares the
 * resulting names. The order checked is: favourites, then names equal to the text, then names
 * starting with it, then names containing it, then the rest. Names are matched with brackets
 * removed and case ignored, and ties are broken by description and then by name.
 */
package com.lorrerel.utils.comparators;

import static org.junit.Assert.assertEquals;

import com.lorrerel.profinanceapi.asset.Instrument;
import com.lorrerel.profinanceapi.asset.SymbolInfo;
import com.lorrerel.profinanceapi.feedmodels.QuoteRoute;
import com.lorrerel.profinanceapi.models.keys.SymbolID;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The order of lookup results for a search text. */
public class LookupInstrumentComparatorTest {
    private static SymbolInfo symbol(int id, String name, String description) {
        // Each call uses a distinct instrument id, so favourites, which are matched by SymbolID,
        // pick out only the intended symbol.
        SymbolInfo symbol = new SymbolInfo(new QuoteRoute(), new Instrument(), new SymbolID(1, id, false, 0));
        symbol.setName(name);
        symbol.setDescription(description);
        return symbol;
    }

    private static List<String> sorted(String text, List<SymbolID> favorites, SymbolInfo... symbols) {
        List<SymbolInfo> list = new ArrayList<>(Arrays.asList(symbols));
        list.sort(new LookupInstrumentComparator(text, favorites));
        List<String> names = new ArrayList<>();
        for (SymbolInfo symbol : list) {
            names.add(symbol.getName());
        }
        return names;
    }

    @Test
    public void favoritesThenExactThenStartingThenContainingThenTheRest() {
        SymbolInfo other = symbol(1, "VALE3", "Vale ON");
        SymbolInfo containing = symbol(2, "XPETR", "Petro index");
        SymbolInfo starting = symbol(3, "PETR4", "Petrobras PN");
        SymbolInfo exact = symbol(4, "[petr]", "Petrobras options");
        SymbolInfo favorite = symbol(5, "WIN", "Mini Ibovespa");

        // "[petr]" counts as equal to "PETR" once its brackets are dropped and case is ignored;
        // WIN matches nothing in the text but comes first because it is a favourite.
        assertEquals("brackets are dropped and case ignored", Arrays.asList("WIN", "[petr]", "PETR4", "XPETR", "VALE3"),
                sorted("PETR", Collections.singletonList(favorite.getSymbolId()), other, containing, starting, exact, favorite));
    }

    @Test
    public void namesThatTieAreOrderedByDescriptionThenByName() {
        SymbolInfo b = symbol(1, "ABEV3", "Ambev ON");
        SymbolInfo a = symbol(2, "ABEV4", "Ambev PN petro");
        SymbolInfo c = symbol(3, "ITUB4", "Itau PN");

        // Neither name contains "petro", but ABEV4's description does, so it comes first; the
        // other two then fall back to name order.
        assertEquals("a description with the text first", Arrays.asList("ABEV4", "ABEV3", "ITUB4"),
                sorted("petro", Collections.emptyList(), b, c, a));
        assertEquals("else by name", Arrays.asList("ABEV3", "ABEV4", "ITUB4"), sorted("", Collections.emptyList(), c, a, b));
        SymbolInfo pn = symbol(4, "PETR", "Petrobras PN");
        SymbolInfo on = symbol(5, "[PETR]", "Petrobras ON");
        // Both names equal "petr" once brackets are removed, so the descriptions decide: the one
        // ending in ON comes before the one ending in PN, whatever the input order.
        assertEquals("two names equal to the text tie", Arrays.asList("[PETR]", "PETR"), sorted("petr", Collections.emptyList(), on, pn));
        assertEquals(Arrays.asList("[PETR]", "PETR"), sorted("petr", Collections.emptyList(), pn, on));

        // Two symbols with the same name and no description set: a contract and its copy under a
        // different SymbolID, with the flag true and the last part 1.
        SymbolInfo contract = new SymbolInfo(new QuoteRoute(), new Instrument(), new SymbolID(1, 7, false, 0));
        contract.setName("WINZ26");
        assertEquals("a contract and its continuous symbol with no description tie", Arrays.asList("WINZ26", "WINZ26"),
                sorted("win", Collections.emptyList(), contract, contract.copyWithId(new SymbolID(1, 7, true, 1))));
    }
}
