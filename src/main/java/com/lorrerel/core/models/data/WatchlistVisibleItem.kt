package com.lorrerel.core.models.data

import com.lorrerel.profinanceapi.asset.SymbolInfo

/** A watchlist row: the symbol, its description cell and a cell for each visible column. */
class WatchlistVisibleItem(val symbol: SymbolInfo, val description: WatchlistKeyItem, val cells: MutableList<WatchlistKeyItem>)
