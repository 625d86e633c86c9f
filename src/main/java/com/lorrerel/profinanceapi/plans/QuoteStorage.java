/*
 * Maintains per-symbol order books from level-2 quotes and trims them on level-1 ticks.
 * store(Quote2Message) fans each quote out over the routes the connector maps its source route to,
 * writing into the book of every matching plain and continuous symbol and posting one update event
 * per symbol; store(TickInfo) then removes the levels the level-1 bid or ask has passed. Each Book
 * is locked on itself for both writes and the copying reads in getBids and getAsks, while the
 * books map itself is concurrent. The last bid and ask quotes are held once for all symbols, not
 * per symbol.
 */
package com.lorrerel.profinanceapi.plans;

import com.lorrerel.profinanceapi.AppServices;
import com.lorrerel.profinanceapi.asset.SymbolInfo;
import com.lorrerel.profinanceapi.asset.TickInfo;
import com.lorrerel.profinanceapi.group.ExpirationDateGroup;
import com.lorrerel.profinanceapi.models.enums.ESubscribeLevel;
import com.lorrerel.profinanceapi.models.events.SymbolUpdateEvent;
import com.lorrerel.profinanceapi.models.keys.SymbolID;
import com.lorrerel.profinanceapi.pfix.connector.PFixConnector;
import com.lorrerel.profinanceapi.pfix.messages.Quote2Message;
import com.lorrerel.profinanceapi.pfix.messages.sides.PriceSide;
import com.lorrerel.profinanceapi.utils.checks.DoubleChecks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The market depth of each symbol, its level-2 levels by price, and the last level-2 quote of each side. A level-1
 * quote drops the levels that its bid or ask has crossed.
 */
public final class QuoteStorage {
    /**
     * A book is created on a symbol's first level-2 quote and nothing here removes it.
     */
    private final Map<SymbolID, Book> books = new ConcurrentHashMap<>();
    /**
     * Single slots: the last level-2 quote with positive size on each side overwrites them,
     * whatever its symbol.
     */
    private volatile Quote2Message bidQuote;
    private volatile Quote2Message askQuote;

    /** The bids, best first, and the asks of a symbol. */
    private static final class Book {
        /**
         * Keyed by price, so a second quote at the same price replaces the first; reverse order
         * puts the highest bid first.
         */
        final TreeMap<Double, Quote2Message> bids = new TreeMap<>(Collections.reverseOrder());
        final TreeMap<Double, Quote2Message> asks = new TreeMap<>();
    }

    public Quote2Message getBidQuote() {
        return bidQuote;
    }

    public Quote2Message getAskQuote() {
        return askQuote;
    }

    /** The symbol's bid levels, the highest first; empty without level 2. */
    public List<Quote2Message> getBids(SymbolID symbolId) {
        return levels(symbolId, true);
    }

    /** The symbol's ask levels, the lowest first. */
    public List<Quote2Message> getAsks(SymbolID symbolId) {
        return levels(symbolId, false);
    }

    private List<Quote2Message> levels(SymbolID symbolId, boolean bids) {
        Book book = books.get(symbolId);
        if (book == null) {
            // A fresh list, so callers may change it; the copy below is taken under the book's
            // lock, so it never sees a half-applied update.
            return new ArrayList<>();
        }
        synchronized (book) {
            return new ArrayList<>((bids ? book.bids : book.asks).values());
        }
    }

    /**
     * Puts a level into the depth of the instrument's symbol, and of its continuous symbol, on every route that takes
     * quotes from its route, and tells each by a SymbolUpdateEvent of QUOTE_LEVEL2.
     */
    public void store(Quote2Message quote) {
        PFixConnector connector = AppServices.ServerApi.connection().getConnector();
        // An absent connector, or a route with no mapping, drops the quote before even the
        // last-quote fields change.
        HashSet<Integer> routeIds = connector == null ? null : connector.getRouteMap().get(quote.getRouteId());
        if (routeIds == null) {
            return;
        }
        // Any side code other than the bid code is treated as the ask.
        boolean bid = quote.getSide() == PriceSide.INSTANCE.getBid();
        // Size 0 or less deletes that price level and never becomes the last quote.
        if (quote.getSize() > 0) {
            if (bid) {
                bidQuote = quote;
            } else {
                askQuote = quote;
            }
        }
        Map<SymbolID, SymbolInfo> symbols = AppServices.ServerApi.getRepositoryManager().getSetupDataCache().getSymbolMap();
        for (Integer routeId : routeIds) {
            // Looks up the non-continuous symbol with trading mode 0 on each target route; routes
            // without that symbol are skipped.
            SymbolInfo symbol = symbols.get(new SymbolID(routeId, quote.getInstrumentId(), false, 0));
            if (symbol != null) {
                store(symbol, quote, bid);
                // the continuous symbol of the contract, found as QuoteProcessor finds it for level 1, has the same depth
                ExpirationDateGroup group = symbol.getExpirationGroup();
                // A quote for one instrument on a route mapped to two routes can thus update four
                // books: the plain and the continuous symbol on each.
                SymbolInfo continuous = group == null || !group.isEnabled() ? null
                        : symbols.get(new SymbolID(routeId, quote.getInstrumentId(), true, symbol.getInstrument().getTradingMode()));
                if (continuous != null) {
                    store(continuous, quote, bid);
                }
            }
        }
    }

    private void store(SymbolInfo symbol, Quote2Message quote, boolean bid) {
        // computeIfAbsent creates the book atomically, so two threads storing for a new symbol
        // lock the same Book.
        Book book = books.computeIfAbsent(symbol.getSymbolId(), id -> new Book());
        synchronized (book) {
            TreeMap<Double, Quote2Message> side = bid ? book.bids : book.asks;
            if (quote.getSize() > 0) {
                side.put(quote.getPrice(), quote);
            } else {
                // Removal is by exact price; a deletion at a price not in the book changes
                // nothing.
                side.remove(quote.getPrice());
            }
        }
        // Posted after the lock is released, for additions and deletions alike, even when a
        // deletion found no level.
        AppServices.ServerApi.getEventBus().post(new SymbolUpdateEvent(symbol.getTickInfo(), ESubscribeLevel.QUOTE_LEVEL2));
    }

    /** A level-1 quote of the symbol: bids above its bid and asks below its ask are gone. */
    public void store(TickInfo tickInfo) {
        // A symbol with no level-2 book yet is ignored.
        Book book = books.get(tickInfo.getSymbol().getSymbolId());
        if (book != null) {
            synchronized (book) {
                if (DoubleChecks.isValid(tickInfo.getBid())) {
                    // On the reversed bid map, headMap(bid, false) holds the bids strictly above
                    // the level-1 bid: bid 1.20 removes 1.22 and 1.21 and keeps 1.20 and 1.19.
                    book.bids.headMap(tickInfo.getBid(), false).clear();
                }
                if (DoubleChecks.isValid(tickInfo.getAsk())) {
                    // On the ascending ask map, it holds the asks strictly below the level-1 ask:
                    // ask 1.25 removes 1.24 and keeps 1.25.
                    book.asks.headMap(tickInfo.getAsk(), false).clear();
                }
            }
        }
    }
}
