/*
 * Resolves which risk plan entries govern a symbol, contract or instrument, and merges server risk
 * plan messages into the shared data cache. Lookups build RiskPlanKey values and probe a plan's
 * entry map once per key type 0 to 2, collecting hits into a sparse array indexed by key type. The
 * symbol lookup falls back to the contract lookup, which falls back to the instrument lookup,
 * whose last resort is the plan-wide default keys. Narrower entries found along the way get the
 * next wider level's entry of the same key type attached as their base. processRiskPlanMessage
 * writes into the plan held by the data cache and bumps an update counter after each message.
 */
package com.lorrerel.profinanceapi.plans;

import com.lorrerel.profinanceapi.AppServices;
import com.lorrerel.profinanceapi.models.enums.RiskPlanCalcType;
import com.lorrerel.profinanceapi.models.keys.RiskPlanKey;
import com.lorrerel.profinanceapi.asset.RiskPlan;
import com.lorrerel.profinanceapi.asset.RiskPlanEntry;
import com.lorrerel.profinanceapi.asset.SymbolInfo;
import com.lorrerel.profinanceapi.group.RiskPlanEntryMessage;
import com.lorrerel.profinanceapi.feedmodels.InstrumentType;
import com.lorrerel.profinanceapi.feedmodels.RiskPlanMessage;
import com.lorrerel.profinanceapi.utils.sparsearray.SparseArrayCompat;

/**
 * Holds no plans itself; plans live in the data cache reached through AppServices, and this object
 * keeps only the update counters and three reusable default keys.
 */
public final class RiskPlanCache {
    /**
     * Set to the counter's value just before each increment in processRiskPlanMessage, so after a
     * message it holds the counter's previous value.
     */
    private int previousUpdateCounter;
    /**
     * Rises by one per processed message and is never reset here, so a caller holding an older
     * value can tell that some plan has changed since; like any Java int it wraps after
     * Integer.MAX_VALUE.
     */
    private int riskPlanUpdateCounter;
    /**
     * Keys with every identifier at -1, one per key type, match entries that apply to the whole
     * plan; they are built once because the last fallback step probes them on every lookup that
     * reaches it.
     */
    private final RiskPlanKey defaultKeyType0 = new RiskPlanKey(-1, -1, -1L, -1L, -1, 0);
    private final RiskPlanKey defaultKeyType1 = new RiskPlanKey(-1, -1, -1L, -1L, -1, 1);
    private final RiskPlanKey defaultKeyType2 = new RiskPlanKey(-1, -1, -1L, -1L, -1, 2);

    public final int getRiskPlanUpdateCounter() {
        return riskPlanUpdateCounter;
    }

    /**
     * Any value other than 0 or 1 maps to the key-type-2 default, so getDefaultKey(5) and
     * getDefaultKey(-1) both return defaultKeyType2.
     */
    public final RiskPlanKey getDefaultKey(int key) {
        return key == 0 ? defaultKeyType0 : key == 1 ? defaultKeyType1 : defaultKeyType2;
    }

    /**
     * The key puts instrumentGroupID in the first slot and routeID in the key-type slot. When the
     * lookup fails and needBaseRisk is set, the method recurses with the parent type's margin type
     * until an entry turns up, the product type is -1, or the type has no cached parent; a null
     * return means none of those levels matched.
     */
    public final RiskPlanEntry getInstrumentGroupRiskPlanEntry(int productType, int instrumentGroupID, RiskPlan riskPlan, int routeID, boolean needBaseRisk) {
        RiskPlanKey key = new RiskPlanKey(instrumentGroupID, -1, -1L, -1L, productType, routeID);
        RiskPlanEntry entry = riskPlan.getEntries().get(key);
        if (entry == null && productType != -1 && needBaseRisk) {
            // No entry for this type: retry with its parent type
            InstrumentType parentType = AppServices.ServerApi.getRepositoryManager().getDataCache().getInstrumentTypes().get(productType);
            // A product type absent from the instrument-type cache stops the climb, and the null
            // entry is returned.
            if (parentType != null) {
                return getInstrumentGroupRiskPlanEntry(parentType.getMargintype(), instrumentGroupID, riskPlan, routeID, needBaseRisk);
            }
        }
        return entry;
    }

    /**
     * Contract-level entries are looked up only for options; for any other instrument the method
     * goes straight to the instrument-level lookup.
     */
    public final SparseArrayCompat<RiskPlanEntry> getContractRiskPlanEntries(int instrumentID, int instrumentGroupID, int routeID, long contractID, RiskPlan riskPlan, boolean isOption) {
        SparseArrayCompat<RiskPlanEntry> entries = new SparseArrayCompat<>();
        if (isOption) {
            for (int keyType = 0; keyType <= 2; keyType++) {
                // Probes instrument plus contract, with every other identifier at -1, once for
                // each key type.
                RiskPlanKey key = new RiskPlanKey(instrumentID, -1, contractID, -1L, -1, keyType);
                RiskPlanEntry entry = riskPlan.getEntries().get(key);
                if (entry != null) {
                    entries.put(keyType, entry);
                }
            }
            // Only key types found at contract level are kept. Example: an option with a contract
            // entry only for key type 1 returns just that one entry, with the instrument-level
            // key-type-1 entry as its base if one exists; instrument entries for types 0 and 2 are
            // not added.
            if (entries.size() > 0) {
                SparseArrayCompat<RiskPlanEntry> baseEntries = getInstrumentRiskPlanEntries(instrumentID, instrumentGroupID, routeID, riskPlan);
                for (int keyType = 0; keyType <= 2; keyType++) {
                    // A base is attached only when both levels hold an entry of the same key type.
                    if (!(entries.get(keyType) == null || baseEntries.get(keyType) == null)) {
                        entries.get(keyType).setBaseEntry(baseEntries.get(keyType));
                    }
                }
            }
        }
        if (entries.size() > 0) {
            return entries;
        }
        // Reached for non-options and for options with no contract entry at all.
        return getInstrumentRiskPlanEntries(instrumentID, instrumentGroupID, routeID, riskPlan);
    }

    /**
     * Returns whatever the first successful step finds, which may cover only some key types; an
     * empty array means even the default keys were missing from the plan.
     */
    public final SparseArrayCompat<RiskPlanEntry> getInstrumentRiskPlanEntries(int instrumentID, int instrumentGroupID, int routeID, RiskPlan riskPlan) {
        SparseArrayCompat<RiskPlanEntry> entries = new SparseArrayCompat<>();
        // Each step below runs only if the previous ones found nothing, ending with the default keys
        int keyType = 0;
        while (keyType <= 2) {
            // Step one: instrument and group together.
            RiskPlanKey key = new RiskPlanKey(instrumentID, instrumentGroupID, -1L, -1L, -1, keyType);
            RiskPlanEntry entry = riskPlan.getEntries().get(key);
            if (entry != null) {
                entries.put(keyType, entry);
            }
            keyType++;
        }
        if (entries.size() == 0) {
            for (int keyType2 = 0; keyType2 <= 2; keyType2++) {
                // Step two: as the arguments are passed, the key built has instrumentID in the
                // first slot, routeID in the product-type slot and the loop counter as key type,
                // and no parent types are tried.
                RiskPlanEntry entry = getInstrumentGroupRiskPlanEntry(routeID, instrumentID, riskPlan, keyType2, false);
                if (entry != null) {
                    entries.put(keyType2, entry);
                }
            }
        }
        if (entries.size() == 0) {
            for (int keyType3 = 0; keyType3 <= 2; keyType3++) {
                // Step three repeats that probe but lets getInstrumentGroupRiskPlanEntry climb to
                // parent margin types when the product-type slot has no match.
                RiskPlanEntry entry = getInstrumentGroupRiskPlanEntry(routeID, instrumentID, riskPlan, keyType3, true);
                if (entry != null) {
                    entries.put(keyType3, entry);
                }
            }
        }
        if (entries.size() == 0) {
            for (int keyType4 = 0; keyType4 <= 2; keyType4++) {
                // Step four: instrument alone, with the group ignored.
                RiskPlanKey key = new RiskPlanKey(instrumentID, -1, -1L, -1L, -1, keyType4);
                RiskPlanEntry entry = riskPlan.getEntries().get(key);
                if (entry != null) {
                    entries.put(keyType4, entry);
                }
            }
        }
        if (entries.size() == 0) {
            int keyType5 = 0;
            while (keyType5 <= 2) {
                // Step five: the plan-wide defaults.
                RiskPlanEntry entry = riskPlan.getEntries().get(getDefaultKey(keyType5));
                if (entry != null) {
                    entries.put(keyType5, entry);
                }
                keyType5++;
            }
        }
        return entries;
    }

    /**
     * Symbol-specific entries win; their key carries the instrument and symbol IDs, with contract
     * and group at -1.
     */
    public final SparseArrayCompat<RiskPlanEntry> getBestRiskPlanEntriesForSymbol(SymbolInfo symbol, RiskPlan riskPlan) {
        SparseArrayCompat<RiskPlanEntry> entries = new SparseArrayCompat<>();
        int keyType = 0;
        while (keyType <= 2) {
            RiskPlanKey key = new RiskPlanKey(symbol.getInstrument().getInstrumentId(), -1, -1L, symbol.getSymbolId().getId(), -1, keyType);
            RiskPlanEntry entry = riskPlan.getEntries().get(key);
            if (entry != null) {
                entries.put(keyType, entry);
            }
            keyType++;
        }
        // For futures and options, each symbol entry gets the contract-level entry (or, failing
        // that, the instrument-level one) of the same key type as its base; other symbols keep
        // their entries without a base.
        if (entries.size() > 0 && (symbol.isFuture() || symbol.isOption())) {
            SparseArrayCompat<RiskPlanEntry> baseEntries = getContractRiskPlanEntries(symbol.getInstrument().getInstrumentId(), symbol.getTradingSettings().getInstrumentGroupId(), symbol.getTradingSettings().getRouteId(), symbol.getContractId(), riskPlan, symbol.isOption());
            for (int keyType2 = 0; keyType2 <= 2; keyType2++) {
                if (!(entries.get(keyType2) == null || baseEntries.get(keyType2) == null)) {
                    entries.get(keyType2).setBaseEntry(baseEntries.get(keyType2));
                }
            }
        }
        if (entries.size() > 0) {
            return entries;
        }
        // With no symbol entry, the result is exactly the contract-level lookup, including all of
        // its fallbacks.
        return getContractRiskPlanEntries(symbol.getInstrument().getInstrumentId(), symbol.getTradingSettings().getInstrumentGroupId(), symbol.getTradingSettings().getRouteId(), symbol.getContractId(), riskPlan, symbol.isOption());
    }

    /**
     * Updates the cached plan in place when its ID is already known, otherwise creates one;
     * entries already in the plan stay unless a new entry has the same key, which replaces them.
     */
    public final void processRiskPlanMessage(RiskPlanMessage riskPlanMessage) {
        DataCache cache = AppServices.ServerApi.getRepositoryManager().getDataCache();
        RiskPlan riskPlan = cache.getRiskPlans().get(riskPlanMessage.getId());
        if (riskPlan == null) {
            riskPlan = new RiskPlan();
        }
        riskPlan.setId(riskPlanMessage.getId());
        riskPlan.setName(riskPlanMessage.getName());
        // An empty description keeps the old one; a null description is not equal to "" and so is
        // written through.
        if (!"".equals(riskPlanMessage.getDescription())) {
            riskPlan.setDescription(riskPlanMessage.getDescription());
        }
        riskPlan.setUpdateTime(riskPlanMessage.getUpdateTime());
        riskPlan.setVersion(riskPlanMessage.getVersion());
        riskPlan.setPlanType(riskPlanMessage.getPlanType());
        for (RiskPlanEntryMessage entry : riskPlanMessage.getEntries()) {
            // Each entry starts as a fresh RiskPlanEntry. Any field the message leaves null keeps the
            // entry's own default, not the value from an earlier message.
            RiskPlanEntry order = new RiskPlanEntry();
            order.setInstrumentId(entry.getInstrumentId());
            order.setContractId(entry.getContractId());
            order.setInstrumentGroupId(entry.getInstrumentGroupId());
            order.setSymbolId(entry.getSymbolId());
            order.setProductType(entry.getProductType());
            order.setKeyType(entry.getKeyType());
            Boolean tradingAllowed = entry.getTradingAllowed();
            // A null flag keeps whatever the new entry reports as its default.
            order.setTradingAllowed(tradingAllowed != null ? tradingAllowed.booleanValue() : order.isTradingAllowed());
            Double marginCoefficient = entry.getMarginCoefficient();
            if (marginCoefficient != null) {
                order.setMarginCoefficient(marginCoefficient.doubleValue());
            }
            Boolean marginEnabled = entry.getMarginEnabled();
            if (marginEnabled != null) {
                order.setMarginEnabled(marginEnabled.booleanValue());
            }
            Integer maxPositionQuantity = entry.getMaxPositionQuantity();
            if (maxPositionQuantity != null) {
                order.setMaxPositionQuantity(maxPositionQuantity.intValue());
            }
            Double maintenanceMargin = entry.getMaintenanceMargin();
            if (maintenanceMargin != null) {
                order.setMaintenanceMargin(maintenanceMargin.doubleValue());
            }
            Byte marginType = entry.getMarginType();
            if (marginType != null) {
                order.setMarginType(marginType.byteValue());
            }
            Boolean shortPositionsAllowed = entry.getShortPositionsAllowed();
            if (shortPositionsAllowed != null) {
                order.setShortPositionsAllowed(shortPositionsAllowed.booleanValue());
            }
            Double initialMargin = entry.getInitialMargin();
            if (initialMargin != null) {
                order.setInitialMargin(initialMargin.doubleValue());
            }
            Integer maxOrderQuantity = entry.getMaxOrderQuantity();
            if (maxOrderQuantity != null) {
                order.setMaxOrderQuantity(maxOrderQuantity.intValue());
            }
            Integer minOrderQuantity = entry.getMinOrderQuantity();
            if (minOrderQuantity != null) {
                order.setMinOrderQuantity(minOrderQuantity.intValue());
            }
            Boolean marketOrdersAllowed = entry.getMarketOrdersAllowed();
            if (marketOrdersAllowed != null) {
                order.setMarketOrdersAllowed(marketOrdersAllowed.booleanValue());
            }
            Boolean limitOrdersAllowed = entry.getLimitOrdersAllowed();
            if (limitOrdersAllowed != null) {
                order.setLimitOrdersAllowed(limitOrdersAllowed.booleanValue());
            }
            Boolean stopOrdersAllowed = entry.getStopOrdersAllowed();
            if (stopOrdersAllowed != null) {
                order.setStopOrdersAllowed(stopOrdersAllowed.booleanValue());
            }
            Boolean stopLimitOrdersAllowed = entry.getStopLimitOrdersAllowed();
            if (stopLimitOrdersAllowed != null) {
                order.setStopLimitOrdersAllowed(stopLimitOrdersAllowed.booleanValue());
            }
            Boolean partialCloseAllowed = entry.getPartialCloseAllowed();
            if (partialCloseAllowed != null) {
                order.setPartialCloseAllowed(partialCloseAllowed.booleanValue());
            }
            Boolean dayOrdersAllowed = entry.getDayOrdersAllowed();
            if (dayOrdersAllowed != null) {
                order.setDayOrdersAllowed(dayOrdersAllowed.booleanValue());
            }
            Boolean gtcOrdersAllowed = entry.getGtcOrdersAllowed();
            if (gtcOrdersAllowed != null) {
                order.setGtcOrdersAllowed(gtcOrdersAllowed.booleanValue());
            }
            Byte leverageType = entry.getLeverageType();
            if (leverageType != null) {
                order.setLeverageType(leverageType.byteValue());
            }
            Byte calcType = entry.getCalcType();
            if (calcType != null) {
                byte riskPlanCalcValue = calcType.byteValue();
                // An out-of-range byte, negative or at least the number of enum constants, leaves
                // the entry's calcType at its default instead of throwing.
                if (riskPlanCalcValue >= 0 && riskPlanCalcValue < RiskPlanCalcType.values().length) {
                    order.setCalcType(RiskPlanCalcType.values()[riskPlanCalcValue]);
                }
            }
            Boolean hedgingAllowed = entry.getHedgingAllowed();
            if (hedgingAllowed != null) {
                order.setHedgingAllowed(Boolean.valueOf(hedgingAllowed.booleanValue()));
            }
            order.setAdditionalParams(entry.getAdditionalParams());
            // The key is built from the stored order, its last field from the entry's key type.
            RiskPlanKey keyToSave = new RiskPlanKey(order.getInstrumentId(), order.getInstrumentGroupId(), order.getContractId(), order.getSymbolId(), order.getProductType(), order.getKeyType());
            // A later entry in the same message with an identical key replaces this one.
            riskPlan.getEntries().put(keyToSave, order);
        }
        // Storing under the message ID also covers plans that were newly created above.
        cache.getRiskPlans().put(riskPlan.getId(), riskPlan);
        // Both counters change only after the plan has been put back into the cache.
        this.previousUpdateCounter = this.riskPlanUpdateCounter;
        this.riskPlanUpdateCounter++;
    }
}
