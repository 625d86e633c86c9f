/*
 * A mutable cell whose value, colour, name and column stay null, and whose view ids stay 0, until
 * a caller sets them.
 */
package com.lorrerel.core.models.data

import com.lorrerel.core.models.processors.WatchlistColumn

/** One cell of a watchlist row: its text and colour (null: the view's own), the column's label and view ids, and the column. */
class WatchlistKeyItem {
    var value: String? = null
    var valueColor: Int? = null
    var name: String? = null
    var keyResId = 0
    var valueResId = 0
    var column: WatchlistColumn? = null
}
