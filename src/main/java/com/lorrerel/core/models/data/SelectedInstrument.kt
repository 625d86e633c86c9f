/*
 * Keeps one process-wide selection: set replaces it and get reads it, which is null until set or
 * when set to null.
 */
package com.lorrerel.core.models.data

/** The instrument selected in the watchlist, which the chart follows: a SymbolID, or a WatchlistEvent for none. */
object SelectedInstrument {
    private var selected: Any? = null

    fun set(value: Any?) {
        selected = value
    }

    fun get(): Any? = selected
}
