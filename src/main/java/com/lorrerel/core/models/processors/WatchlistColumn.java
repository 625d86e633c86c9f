/*
 * Ties each watchlist column to its label string, the ids of its header and cell views, and a
 * comparator over SymbolInfo, so sorting by a column means taking its comparator. Price columns
 * compare the quote's doubles as read at compare time, so a sort reflects the quotes of that
 * moment. Name columns compare text ignoring case.
 */
package com.lorrerel.core.models.processors;

import com.lorrerel.brazil.R;
import com.lorrerel.profinanceapi.asset.SymbolInfo;

import java.util.Comparator;

/** The columns of the watchlist: the label, the ids of the header and cell views, and the order sorting by the column gives. */
public enum WatchlistColumn {
    CHANGE_PERCENT(R.string.wl_change_percent, R.id.id_watchlist_change_percent_key, R.id.id_watchlist_change_percent_value,
            Comparator.comparingDouble(symbol -> symbol.getQuote().getChangePercent())),
    BID(R.string.wl_bid, R.id.id_watchlist_bid_key, R.id.id_watchlist_bid_value,
            Comparator.comparingDouble(symbol -> symbol.getQuote().getBid())),
    ASK(R.string.wl_ask, R.id.id_watchlist_ask_key, R.id.id_watchlist_ask_value,
            Comparator.comparingDouble(symbol -> symbol.getQuote().getAsk())),
    LAST(R.string.wl_last, R.id.id_watchlist_last_key, R.id.id_watchlist_last_value,
            Comparator.comparingDouble(symbol -> symbol.getQuote().getLast())),
    /**
     * Compares display names with String.CASE_INSENSITIVE_ORDER and no null handling, so every
     * symbol sorted by this column needs a non-null display name.
     */
    FULL_SYMBOL_NAME(R.string.wl_symbol, R.id.id_watchlist_symbol_key, R.id.id_watchlist_symbol_value,
            Comparator.comparing(SymbolInfo::getDisplayName, String.CASE_INSENSITIVE_ORDER)),
    /**
     * nullsFirst puts symbols with no description ahead of the rest, for example null, then
     * "apple", then "Banana".
     */
    DESCRIPTION(R.string.wl_description, R.id.id_watchlist_description_key, R.id.id_watchlist_description_value,
            Comparator.comparing(SymbolInfo::getDescription, Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER)));

    private final int strResId;
    private final int keyResId;
    private final int valueResId;
    private final Comparator<SymbolInfo> comparator;

    WatchlistColumn(int strResId, int keyResId, int valueResId, Comparator<SymbolInfo> comparator) {
        this.strResId = strResId;
        this.keyResId = keyResId;
        this.valueResId = valueResId;
        this.comparator = comparator;
    }

    public final int getStrResId() {
        return strResId;
    }

    public final int getKeyResId() {
        return keyResId;
    }

    public final int getValueResId() {
        return valueResId;
    }

    /** Ascending: lowest value or first name first; a missing price (NaN) last. */
    public final Comparator<SymbolInfo> getComparator() {
        return comparator;
    }
}
