package com.lorrerel.profinanceapi.models.events

import com.lorrerel.profinanceapi.asset.TickInfo
import com.lorrerel.profinanceapi.models.enums.ESubscribeLevel

/** The quote of tickInfo's symbol changed at this level: level 1, day prices or level 2 (its depth in QuoteStorage). */
class SymbolUpdateEvent(val tickInfo: TickInfo, val level: ESubscribeLevel)
