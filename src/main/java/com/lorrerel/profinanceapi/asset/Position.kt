package com.lorrerel.profinanceapi.asset

import java.math.BigDecimal

/** An account's open position in a symbol; a sub-position names its main position as parent. */
class Position {
    var symbolInfo: SymbolInfo? = null
    var accountId = 0
    /** 0 buy, 1 sell. */
    var side = 0
    var amount: BigDecimal = BigDecimal.ZERO
    var positionId = -1L
    var parentPositionId = -1L

    val isLong: Boolean
        get() = side == 0
}
