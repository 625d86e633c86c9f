package com.lorrerel.profinanceapi

/** The signed-in session, over what the server sent for it. */
class Session {
    /** The settings the server sent with the user. */
    val settings
        get() = AppServices.ServerApi.repositoryManager.dataCache.settings
}
