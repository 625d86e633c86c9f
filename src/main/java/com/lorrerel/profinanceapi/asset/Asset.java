/*
 * Holds one account's position in an asset and resolves the instrument behind it. Quantities and
 * exchange choices are set from outside, while instrument data is read on demand from the shared
 * data cache reached through AppServices.ServerApi. getSelectedSymbol looks up the asset type for
 * the selected sell exchange, getInstrument turns that into a SymbolInfo and keeps it, and
 * getSymbolName and resolveSellExchange build on getInstrument. Instance state is plain fields
 * with no synchronization.
 */
package com.lorrerel.profinanceapi.asset;

import com.lorrerel.profinanceapi.AppServices;
import com.lorrerel.profinanceapi.models.keys.SymbolID;
import com.lorrerel.profinanceapi.pfix.cache.CacheHolder;
import com.lorrerel.profinanceapi.feedmodels.PFixAssetTypeMessage;
import com.lorrerel.profinanceapi.utils.checks.DoubleChecks;

import kotlin.collections.MapsKt;

import java.util.HashSet;
import java.util.Map;
import java.util.SortedMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Model of an asset.
 */
public final class Asset {
    private int accountID;
    private int assetPositionID;
    private double currentQty;
    private double sodQty;
    private String selectedSellExchange;
    private String defaultSelectedSellExchange;
    private SortedMap<String, String> sellExchangesInfo;
    private SymbolInfo cachedInstrument;
    private double availableQty;


    /**
     * Account and position ids start at -1 until set, the selected exchange starts as an empty
     * string, and the exchange map starts as an empty sorted map; defaultSelectedSellExchange
     * stays null, which getSellExchangeInstrument reads as "resolve one".
     */
    public Asset() {
        this.selectedSellExchange = "";
        this.accountID = -1;
        this.assetPositionID = -1;
        this.sellExchangesInfo = MapsKt.sortedMapOf();
    }

    public final int getAccountID() {
        return accountID;
    }

    public final void setAvailableQty(double availableQty) {
        this.availableQty = availableQty;
    }

    public final void setAccountID(int accountID) {
        this.accountID = accountID;
    }

    public final void setSelectedSellExchange(String selectedSellExchange) {
        this.selectedSellExchange = selectedSellExchange;
    }

    public final void setSellExchangesInfo( SortedMap<String, String> sellExchangesInfo) {
        this.sellExchangesInfo = sellExchangesInfo;
    }

    public final int getAssetPositionID() {
        return assetPositionID;
    }

    public final void setCurrentQty(double currentQty) {
        this.currentQty = currentQty;
    }

    public final void setAssetPositionID(int assetPositionID) {
        this.assetPositionID = assetPositionID;
    }

    public final void setDefaultSelectedSellExchange(String defaultSelectedSellExchange) {
        this.defaultSelectedSellExchange = defaultSelectedSellExchange;
    }

    public final String getSelectedSellExchange() {
        return this.selectedSellExchange;
    }

    public final void setSodQty(double sodQty) {
        this.sodQty = sodQty;
    }

    public final Double getLiqRate() {
        PFixAssetTypeMessage selectedSymbol = this.getSelectedSymbol();
        // Yields null rather than a number when the selected exchange has no asset type in the
        // cache.
        return  selectedSymbol != null ? selectedSymbol.getLiqRate() : null;
    }


    public final SortedMap<String, String> getSellExchangesInfo() {
        return this.sellExchangesInfo;
    }

    public final double getAvailableQty() {
        return this.availableQty;
    }

    public final double  getCurrentQty() {
        return this.currentQty;
    }

    public final double getSodQty() {
        return this.sodQty;
    }

    /**
     * Not cached: each call queries the data cache again with the current selectedSellExchange.
     */
    public final PFixAssetTypeMessage getSelectedSymbol() {
        return AppServices.ServerApi.getRepositoryManager().getDataCache().getAssetType(this.selectedSellExchange);
    }

    public final SymbolInfo getInstrument() {
        // Once an instrument is found it is returned on every later call, even if the selected
        // sell exchange is changed afterwards, since no setter clears this field.
        if (this.cachedInstrument != null) {
            return this.cachedInstrument;
        }
        PFixAssetTypeMessage selectedSymbol = getSelectedSymbol();
        if (selectedSymbol != null) {
            SymbolID symbolId = selectedSymbol.getSymbolId();
            if (symbolId != null) {
                SymbolInfo symbolInfo = AppServices.ServerApi.getRepositoryManager().getDataCache().getSymbolMap().get(symbolId);
                if (symbolInfo != null) {
                    this.cachedInstrument = symbolInfo;
                    return symbolInfo;
                }

                // Fall back to the same symbol on the related centers
                CacheHolder cacheHolder = AppServices.ServerApi.getSession().getCacheHolder();
                ConcurrentHashMap<Integer, HashSet<Integer>> map = cacheHolder != null ? cacheHolder.getRelatedCenters() : null;
                if (map != null) {
                    // Related centers are keyed by the route id of the selected symbol; each
                    // center id is tried as a route for the same instrument id.
                    HashSet<Integer> instruments = map.get(symbolId.getRouteId());
                    if (instruments != null) {
                        // Returns the first center that has the instrument in the symbol map, in
                        // HashSet iteration order, so with several matches the chosen one is not
                        // fixed.
                        for (Integer centerId : instruments) {
                            int routeId = centerId.intValue();
                            SymbolID symbolID = new SymbolID(routeId, symbolId.getInstrumentId(), false, 0);
                            SymbolInfo cachedInstument = AppServices.ServerApi.getRepositoryManager().getDataCache().getSymbolMap().get(symbolID);
                            if (cachedInstument != null) {
                                this.cachedInstrument = cachedInstument;
                                return cachedInstument;
                            }
                        }
                    }
                }
            }
        }

        // A failed lookup is not stored, so the whole search runs again on the next call.
        return null;
    }

    public final SymbolInfo getSellExchangeInstrument() {
        String defaultExchange = this.defaultSelectedSellExchange;
        // With no default set, the exchange key comes from resolveSellExchange, which may return
        // the symbol name or "-".
        if (defaultExchange == null) {
            defaultExchange = this.resolveSellExchange();
        }

        // The map turns an exchange key into a symbol name, and that name is then looked up in the
        // cache's by-name index.
        String name = this.sellExchangesInfo.get(defaultExchange);
        return name != null ? AppServices.ServerApi.getRepositoryManager().getDataCache().getSymbolsByName().get(name) : null;
    }


    public final double getNetAvailableQty() {
        // A start-of-day quantity that is negative or fails the validity check is subtracted; for
        // example availableQty 10 and sodQty -3 give 10 - 3 = 7, while sodQty 5 gives 10.
        return this.sodQty >= 0 && DoubleChecks.isValid(this.sodQty) ? this.availableQty : this.availableQty - Math.abs(this.sodQty);
    }

    public final double getTotalQty() {
        // Only NaN is skipped here; for example availableQty 10 and sodQty -3 give 7.
        return Double.isNaN(this.sodQty) ? this.availableQty : this.availableQty + this.sodQty;
    }


    /**
     * Get the name of the instrument.
     */
    public final String getSymbolName() {
        Instrument instrument;
        SymbolInfo symbolInfo = this.getInstrument();
        String name = ((symbolInfo != null) && ((instrument = symbolInfo.getInstrument() )!= null)) ? instrument.getName() : null;
        // "-" stands in when no instrument or no name could be resolved.
        return  name != null ? name : "-";
    }

    public final String getDefaultSelectedSellExchange() {
        return this.defaultSelectedSellExchange;
    }

    public final String resolveSellExchange() {
        String resolved;
        if (!this.sellExchangesInfo.isEmpty()) {
            // Prefers the symbol name when it is a key; otherwise the first key in the map's
            // sorted order is used.
            resolved = this.sellExchangesInfo.containsKey(this.getSymbolName()) ? this.getSymbolName() : this.sellExchangesInfo.keySet().iterator().next();
        } else {
            // With no exchanges recorded the symbol name itself is returned, which is "-" when no
            // instrument resolves.
            resolved = this.getSymbolName();
        }

        return resolved;
    }
}
