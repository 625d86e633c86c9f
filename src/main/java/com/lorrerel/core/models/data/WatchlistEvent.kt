package com.lorrerel.core.models.data

/** No instrument: what the watchlist selects when its list is empty. */
class WatchlistEvent
