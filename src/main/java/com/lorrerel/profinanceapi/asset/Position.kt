package com.lorrerel.profinanceapi.asset

import com.lorrerel.profinanceapi.models.keys.SymbolID

/** An account's open position in a symbol: its side, amount, open price and attached SL/TP; a sub-position names its main position as parent. */
class Position(symbolID: SymbolID) : MarketOperation(symbolID) {
    var positionId = -1L
    var parentPositionId = -1L

    val isLong: Boolean
        get() = side == 0
}
