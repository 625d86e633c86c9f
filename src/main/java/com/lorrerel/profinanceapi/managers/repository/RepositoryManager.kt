/*
 * Owns one DataCache at a time and the helpers built on it. Assigning dataCache, as clearData
 * does, carries the user-lists map over, rebuilds the subscribe box and quote processor on the new
 * cache, and swaps in fresh quote storage and news. The other boxes live as long as the manager.
 * The three cache getters all return the current cache.
 */
package com.lorrerel.profinanceapi.managers.repository

import com.lorrerel.profinanceapi.plans.CrossRates
import com.lorrerel.profinanceapi.plans.DataCache
import com.lorrerel.profinanceapi.plans.NewsBox
import com.lorrerel.profinanceapi.plans.OrdersManager
import com.lorrerel.profinanceapi.plans.PlansBox
import com.lorrerel.profinanceapi.plans.PositionBox
import com.lorrerel.profinanceapi.plans.QuoteProcessor
import com.lorrerel.profinanceapi.plans.QuoteStorage
import com.lorrerel.profinanceapi.plans.RiskPlanCache
import com.lorrerel.profinanceapi.plans.SubscribeBox
import com.lorrerel.profinanceapi.plans.SymbolCatalog

/**
 * Holds the session's data, one DataCache replaced when a session starts again, and the boxes that work on it. The
 * user's lists go on into the new cache: a reconnect does not read them again.
 */
class RepositoryManager {
    /**
     * Volatile, so other threads read the latest cache reference.
     */
    @Volatile
    var dataCache = DataCache()
        set(value) {
            // Must run before field is replaced. Once field points to the new cache, the old map
            // can no longer be reached.
            value.userListsMap = field.userListsMap
            field = value
            // Built after field is set, on value, so the dependent boxes never point at the old
            // cache.
            subscribeBox = SubscribeBox(value)
            quoteProcessor = QuoteProcessor(value)
            quoteStorage = QuoteStorage()
            newsBox = NewsBox()
        }

    /**
     * Starts on the first cache; only the dataCache setter replaces it.
     */
    var subscribeBox = SubscribeBox(dataCache)
        private set

    var quoteProcessor = QuoteProcessor(dataCache)
        private set

    var quoteStorage = QuoteStorage()
        private set

    /** The news; a new session reads the ids of the items read again from the settings. */
    var newsBox = NewsBox()
        private set

    /**
     * Created on first use and kept across cache swaps.
     */
    val symbolCatalog by lazy { SymbolCatalog() }

    val instrumentFactory = InstrumentFactory

    val plansBox by lazy { PlansBox() }

    val riskPlanCache = RiskPlanCache()

    val ordersManager = OrdersManager()

    /** The positions: kept from the server's messages, closed, modified and exercised. */
    val positionsManager by lazy { PositionBox() }

    val crossRates = CrossRates()

    /** The cache the initial data is written to: the same one. */
    val setupData: DataCache
        get() = dataCache

    val setupDataCache: DataCache
        get() = dataCache

    val activeDataCache: DataCache
        get() = dataCache

    fun clearData() {
        // Goes through the setter, so user lists survive and the dependent boxes are rebuilt.
        dataCache = DataCache()
    }

    /** Puts the user's saved lists into the fresh cache. */
    fun prepareData() {
        symbolCatalog.restoreUserLists()
        symbolCatalog.loadFavorites()
    }
}
