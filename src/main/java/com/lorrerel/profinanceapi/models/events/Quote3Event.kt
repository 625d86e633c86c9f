package com.lorrerel.profinanceapi.models.events

import com.lorrerel.profinanceapi.feedmodels.Quote3Message
import com.lorrerel.profinanceapi.models.keys.SymbolID

/** A trade of the symbol came in. */
class Quote3Event(val symbolId: SymbolID, val message: Quote3Message)
