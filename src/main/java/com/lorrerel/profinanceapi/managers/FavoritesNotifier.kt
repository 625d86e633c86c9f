/*
 * Wraps a change kind in an event and posts it through DefaultApiSettings; the kind byte passes
 * through unchanged.
 */
package com.lorrerel.profinanceapi.managers

import com.lorrerel.core.app.events.DefaultApiSettings

/** Tells the app that the user's lists changed. */
object FavoritesNotifier {
    /** Posts a FavoritesChangedEvent of the given kind. */
    fun notifyChanged(kind: Byte) {
        DefaultApiSettings.post(FavoritesChangedEvent(kind))
    }
}

/** The user's lists changed. */
class FavoritesChangedEvent(val kind: Byte)
