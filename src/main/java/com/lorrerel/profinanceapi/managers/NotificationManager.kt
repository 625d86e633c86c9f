/*
 * Writes one debug log line per call and delivers nothing elsewhere; each function returns
 * whatever Logger.d returns.
 */
package com.lorrerel.profinanceapi.managers

import com.lorrerel.core.managers.logger.Logger
import com.lorrerel.profinanceapi.asset.OrderDetails
import com.lorrerel.profinanceapi.asset.Position
import com.lorrerel.profinanceapi.models.enums.PositionState

/** Notes in the app's log what the client asked of a position or its linked orders, and a position's new state. */
object NotificationManager {
    /** code: 0 modified, 2 exercised, 3 exercise cancelled. */
    fun notifyPositionChanged(position: Position, code: Int) = Logger.d("Position", "${position.positionId} $code")

    /**
     * Reads position.state at call time, so call it after the state changes to log a line such as
     * "7 OPEN -> CLOSED".
     */
    fun notifyStateChanged(position: Position, previous: PositionState) = Logger.d("Position", "${position.positionId} $previous -> ${position.state}")

    /** code 2: cancelled. */
    fun notifyOrderChanged(order: OrderDetails, other: OrderDetails?, code: Int) = Logger.d("Order", "${order.id} $code")
}
