/*
 * Tracks which objects want market data for each symbol and quote level, and sends a subscribe or
 * unsubscribe request to the server only when a key gains its first holder or loses its last. The
 * public subscribe and unsubscribe methods expand into one or two quote levels and all go through
 * subscribeLevel and unsubscribeLevel. State lives in the shared DataCache: the symbol map
 * resolves the caller's SymbolID, the subscribers map keeps a weak holder set per SubscriptionKey,
 * and the subscribed-instruments map keeps what was sent. Because holders are weak keys, a holder
 * that the garbage collector reclaims drops out, and its key is freed on the next release pass.
 */
package com.lorrerel.profinanceapi.plans;

import com.lorrerel.profinanceapi.AppServices;
import com.lorrerel.profinanceapi.api.requests.RequestSender;
import com.lorrerel.profinanceapi.asset.SubscriptionKey;
import com.lorrerel.profinanceapi.asset.SymbolInfo;
import com.lorrerel.profinanceapi.models.enums.ESubscribeLevel;
import com.lorrerel.profinanceapi.models.keys.SymbolID;
import com.lorrerel.profinanceapi.group.InstrumentSubscription;
import com.lorrerel.profinanceapi.utils.SequenceCounter;

import java.util.Map;
import java.util.WeakHashMap;

public final class SubscribeBox {
    /**
     * Shared store for the symbol map, the holder sets, the sent subscriptions and the Level 1
     * request ids.
     */
    private final DataCache dataCache;

    public SubscribeBox(DataCache dataCache) {
        this.dataCache = dataCache;
    }

    // Default-argument bridge: bit 2 makes this box the subscriber, bit 4 leaves the request id unset.
    public static /* synthetic */ void subscribeIDBM$default(SubscribeBox subscribeBox, SymbolID symbolID, Object objectKey, Integer requestId, int mask, Object handler) {
        if ((mask & 2) != 0) {
            objectKey = subscribeBox;
        }
        if ((mask & 4) != 0) {
            requestId = null;
        }
        subscribeBox.subscribeIDBM(symbolID, objectKey, requestId);
    }

    /**
     * Defaults its arguments the same way as the IDBM bridge above; the trailing handler argument
     * is ignored.
     */
    public static /* synthetic */ void subscribeLevel2$default(SubscribeBox subscribeBox, SymbolID symbolID, Object objectKey, Integer requestId, int mask, Object handler) {
        if ((mask & 2) != 0) {
            objectKey = subscribeBox;
        }
        if ((mask & 4) != 0) {
            requestId = null;
        }
        subscribeBox.subscribeLevel2(symbolID, objectKey, requestId);
    }

    public static /* synthetic */ void subscribeTrades$default(SubscribeBox subscribeBox, SymbolID symbolID, Object objectKey, Integer requestId, int mask, Object handler) {
        if ((mask & 2) != 0) {
            objectKey = subscribeBox;
        }
        if ((mask & 4) != 0) {
            requestId = null;
        }
        subscribeBox.subscribeTrades(symbolID, objectKey, requestId);
    }

    // Sends an unsubscribe request for every key that has no subscribers left and forgets it.
    public final synchronized void releaseEmptySubscriptions() {
        for (Map.Entry entry : this.dataCache.getSubscribers().entrySet()) {
            WeakHashMap clients = (WeakHashMap) entry.getValue();
            // A set reaches zero either through an explicit removal or because all of its weakly
            // held holders were collected.
            if (clients.size() == 0) {
                InstrumentSubscription unsubscriptions = this.dataCache.getSubscribedInstruments().get(entry.getKey());
                // A key with an empty holder set but no recorded subscription stays in the
                // subscribers map.
                if (unsubscriptions != null) {
                    // Flag 1 with no request id is the unsubscribe form; subscribeLevel sends flag
                    // 0 together with an id.
                    AppServices.ServerApi.getRequestSender().sendInstrumentRequest(null, unsubscriptions, (byte) 1);
                    this.dataCache.getSubscribedInstruments().remove(entry.getKey());
                    this.dataCache.getSubscribers().remove(entry.getKey());
                }
            }
        }
    }

    /**
     * Mirrors subscribeIDBM: the holder leaves both the IDBM and the Level 1 keys, and each call
     * runs its own release pass.
     */
    public final void unsubscribeIDBM(SymbolID symbolID, Object objectKey) {
        unsubscribeLevel(objectKey, symbolID, ESubscribeLevel.QUOTE_IDBM);
        unsubscribeLevel(objectKey, symbolID, ESubscribeLevel.QUOTE_LEVEL1);
    }

    public final void subscribeIDBM(SymbolID symbolID, Object objectKey, Integer _requestId) {
        subscribeLevel(objectKey, symbolID, ESubscribeLevel.QUOTE_IDBM, _requestId);
        subscribeLevel(objectKey, symbolID, ESubscribeLevel.QUOTE_LEVEL1, _requestId);
    }

    /**
     * Symbols missing from the symbol map, or without a resolved id, are silently ignored; the key
     * is built from the resolved id rather than the argument.
     */
    public final void unsubscribeLevel(Object objectKey, SymbolID symbolID, ESubscribeLevel subscribeLevel) {
        SymbolInfo symbolInfo = this.dataCache.getSymbolMap().get(symbolID);
        if (symbolInfo != null) {
            SymbolID infoSymbolID = symbolInfo.getSymbolId();
            if (infoSymbolID != null) {
                SubscriptionKey key = new SubscriptionKey(infoSymbolID, subscribeLevel.getKey(), false);
                WeakHashMap<Object, Boolean> list = this.dataCache.getSubscribers().get(key);
                if (list != null) {
                    list.remove(objectKey);
                }
                // Runs even when the holder was not present, so it also frees keys emptied by
                // collected holders.
                releaseEmptySubscriptions();
            }
        }
    }

    public final void subscribeLevel(Object objectKey, SymbolID symbolID, ESubscribeLevel subscribeLevel, Integer _requestId) {
        SymbolInfo symbolInfo = this.dataCache.getSymbolMap().get(symbolID);
        if (symbolInfo != null) {
            SymbolID infoSymbolID = symbolInfo.getSymbolId();
            if (infoSymbolID != null) {
                SubscriptionKey key = new SubscriptionKey(infoSymbolID, subscribeLevel.getKey(), false);
                WeakHashMap<Object, Boolean> list = this.dataCache.getSubscribers().get(key);
                // First subscriber for this key: register it and send the subscribe request.
                if (list == null || list.size() == 0) {
                    // An existing but empty set is replaced, so a key emptied by collection is
                    // requested again rather than reused.
                    this.dataCache.getSubscribers().put(key, new WeakHashMap());
                    // With a null id, each call takes its own SequenceCounter.nextId(), so
                    // subscribeIDBM(s, o, null) draws twice; a given id is reused for both levels.
                    int requestId = _requestId == null ? SequenceCounter.nextId() : _requestId.intValue();
                    if (subscribeLevel == ESubscribeLevel.QUOTE_LEVEL1) {
                        // The Level 1 request id maps back to the caller's SymbolID, not to the
                        // resolved one.
                        this.dataCache.getLevel1Requests().put(requestId, symbolID);
                    }
                    InstrumentSubscription requestInstrument = new InstrumentSubscription(infoSymbolID, subscribeLevel);
                    this.dataCache.getSubscribedInstruments().put(key, requestInstrument);
                    AppServices.ServerApi.getRequestSender().sendInstrumentRequest(Integer.valueOf(requestId), requestInstrument, (byte) 0);
                }
                // Read again because the branch above may have just installed the set; adding a
                // holder that is already present leaves a single entry.
                WeakHashMap<Object, Boolean> storedList = this.dataCache.getSubscribers().get(key);
                if (storedList != null) {
                    storedList.put(objectKey, Boolean.valueOf(true));
                }
            }
        }
    }

    public final boolean isSubscribeLevel1(SymbolID symbolID) {
        return isSubscribedInstrument(symbolID, ESubscribeLevel.QUOTE_LEVEL1);
    }

    /**
     * True while a request for the key has been sent and not yet released, whatever the current
     * holder count.
     */
    public final boolean isSubscribedInstrument(SymbolID symbolID, ESubscribeLevel subscribeLevel) {
        SymbolInfo symbolInfo = this.dataCache.getSymbolMap().get(symbolID);
        if (symbolInfo != null) {
            SymbolID infoSymbolID = symbolInfo.getSymbolId();
            if (infoSymbolID != null) {
                return this.dataCache.getSubscribedInstruments().containsKey(new SubscriptionKey(infoSymbolID, subscribeLevel.getKey(), false));
            }
        }
        return false;
    }

    public final void unsubscribeLevel2(SymbolID symbolID, Object objectKey) {
        unsubscribeLevel(objectKey, symbolID, ESubscribeLevel.QUOTE_LEVEL2);
        unsubscribeLevel(objectKey, symbolID, ESubscribeLevel.QUOTE_IDBM);
    }

    /**
     * QUOTE_IDBM is shared with subscribeIDBM; a holder used for both has one entry under that
     * key, so either unsubscribe call removes it from IDBM.
     */
    public final void subscribeLevel2(SymbolID symbolID, Object objectKey, Integer _requestId) {
        subscribeLevel(objectKey, symbolID, ESubscribeLevel.QUOTE_LEVEL2, _requestId);
        subscribeLevel(objectKey, symbolID, ESubscribeLevel.QUOTE_IDBM, _requestId);
    }

    public final void unsubscribeTrades(SymbolID symbolID, Object objectKey) {
        unsubscribeLevel(objectKey, symbolID, ESubscribeLevel.QUOTE_TRADES);
    }

    /**
     * Trades need only the single QUOTE_TRADES level, which no other method shares.
     */
    public final void subscribeTrades(SymbolID symbolID, Object objectKey, Integer _requestId) {
        subscribeLevel(objectKey, symbolID, ESubscribeLevel.QUOTE_TRADES, _requestId);
    }
}
