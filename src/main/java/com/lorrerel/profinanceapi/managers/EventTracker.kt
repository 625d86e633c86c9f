/*
 * Logs the name of any enum state under one debug tag and stores nothing.
 */
package com.lorrerel.profinanceapi.managers

import com.lorrerel.core.managers.logger.Logger

/** Keeps track of what happens to the connection and the positions, in the app's log. */
object EventTracker {
    fun track(state: Enum<*>) {
        Logger.d("EventTracker", state.name)
    }
}
