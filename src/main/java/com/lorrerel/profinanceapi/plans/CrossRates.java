/*
 * Turns two currency names into a conversion factor by scanning every cached symbol for an
 * instrument whose first and second assets carry those names, in either order.
 */
package com.lorrerel.profinanceapi.plans;

import com.lorrerel.profinanceapi.AppServices;
import com.lorrerel.profinanceapi.asset.SymbolInfo;
import com.lorrerel.profinanceapi.feedmodels.PFixAssetTypeMessage;

import java.util.Objects;

/** Rates between currencies, from the quotes of the symbols that trade one for the other. */
public final class CrossRates {
    /** 1 for the same currency; the bid of a from/to symbol, or 1 over that of a to/from one; NaN when none is known. */
    public double getCrossRate(String fromCurrency, String toCurrency) {
        if (Objects.equals(fromCurrency, toCurrency)) {
            return 1;
        }
        // Walks the whole symbol map on each call, so when several routes list the same pair, the
        // first one met in the map's iteration order wins.
        for (SymbolInfo symbol : AppServices.ServerApi.getRepositoryManager().getDataCache().getSymbolMap().values()) {
            String first = name(symbol.getInstrument().getFirstAsset());
            String second = name(symbol.getInstrument().getSecondAsset());
            if (Objects.equals(fromCurrency, first) && Objects.equals(toCurrency, second)) {
                return symbol.getQuote().getBid();
            }
            if (Objects.equals(toCurrency, first) && Objects.equals(fromCurrency, second)) {
                // The reverse pair inverts the bid: a to/from symbol with bid 1.25 gives 1 / 1.25
                // = 0.8.
                return 1 / symbol.getQuote().getBid();
            }
        }
        return Double.NaN;
    }

    /**
     * Keeps a missing asset from throwing; a null name equals only a null currency in the checks
     * above.
     */
    private static String name(PFixAssetTypeMessage asset) {
        return asset == null ? null : asset.getName();
    }
}
