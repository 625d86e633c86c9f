/*
 * Positions are kept by id, and netAmount is rebuilt from the whole map after every add or remove,
 * so each change is a full recount rather than an increment.
 */
package com.lorrerel.profinanceapi.models.records

import com.lorrerel.profinanceapi.asset.Position
import com.lorrerel.profinanceapi.asset.SymbolInfo
import java.math.BigDecimal

/** The active positions of one instrument and product type, with their net amount (long less short). */
class PositionBalance(val symbolInfo: SymbolInfo) {
    private val positions = HashMap<Long, Position>()
    var netAmount: BigDecimal = BigDecimal.ZERO
        private set

    fun addPosition(position: Position) {
        // An id already present is replaced, so the same position is never counted twice.
        positions[position.positionId] = position
        recalculate()
    }

    /** True when no position is left. */
    fun removePosition(positionId: Long): Boolean {
        // Removing an unknown id changes nothing but still recounts.
        positions.remove(positionId)
        recalculate()
        return positions.isEmpty()
    }

    fun recalculate() {
        // Example: a long of 5 and a short of 2 give 3; with no positions the result is zero.
        netAmount = positions.values.fold(BigDecimal.ZERO) { sum, p -> if (p.isLong) sum + p.amount else sum - p.amount }
    }
}
