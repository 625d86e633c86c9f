package com.lorrerel.profinanceapi.managers

import com.lorrerel.core.managers.logger.Logger
import com.lorrerel.profinanceapi.models.events.ConnectionState

/** Keeps track of what happens to the connection, in the app's log. */
object EventTracker {
    fun track(state: ConnectionState) {
        Logger.d("EventTracker", state.name)
    }
}
