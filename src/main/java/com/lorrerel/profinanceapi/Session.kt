package com.lorrerel.profinanceapi

/** The signed-in session, over what the server sent for it. */
class Session {
    /** The settings the server sent with the user. */
    val settings
        get() = AppServices.ServerApi.repositoryManager.dataCache.settings

    /** The routes related across the cache. */
    val cacheHolder = com.lorrerel.profinanceapi.pfix.cache.CacheHolder()

    /** The account the session trades through, once the server has sent it. */
    val account
        get() = AppServices.ServerApi.repositoryManager.dataCache.account
}
