package com.lorrerel.profinanceapi.feedmodels

import com.lorrerel.profinanceapi.models.keys.SymbolID

/** A trade of a symbol, as time and sales lists it: its price, size and time (ms). */
class Quote3Message(val symbolId: SymbolID, val price: Double?, val size: Double?, val time: Long?)
