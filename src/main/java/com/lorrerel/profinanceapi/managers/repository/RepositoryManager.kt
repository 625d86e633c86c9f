package com.lorrerel.profinanceapi.managers.repository

import com.lorrerel.profinanceapi.plans.DataCache

/** Holds the session's data: one DataCache, replaced when a session starts again. */
class RepositoryManager {
    @Volatile
    var dataCache = DataCache()

    /** The cache the initial data is written to: the same one. */
    val setupData: DataCache
        get() = dataCache

    val setupDataCache: DataCache
        get() = dataCache

    val activeDataCache: DataCache
        get() = dataCache

    fun clearData() {
        dataCache = DataCache()
    }

    fun prepareData() {
    }
}
