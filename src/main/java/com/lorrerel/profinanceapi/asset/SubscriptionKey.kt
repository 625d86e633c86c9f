package com.lorrerel.profinanceapi.asset

import com.lorrerel.profinanceapi.models.keys.SymbolID

/** The key of a quote subscription: the symbol, the ESubscribeLevel key, and a flag the callers leave false. */
data class SubscriptionKey(val symbolId: SymbolID, val level: Int, val flag: Boolean)
