/*
 * Logs the position's or order's id and the action number at debug level under the UserAction tag.
 * The order's extra argument does not appear in the line.
 */
package com.lorrerel.core.managers.server

import com.lorrerel.core.managers.logger.Logger
import com.lorrerel.profinanceapi.asset.OrderDetails
import com.lorrerel.profinanceapi.asset.Position

/** Records the user's trading actions (1 close, 2 cancel) in the app's log. */
object ServerSettingsProvider {
    fun reportPositionAction(position: Position, action: Int) = Logger.d("UserAction", "position ${position.positionId} action $action")

    fun reportOrderAction(order: OrderDetails, extra: Any?, action: Int) = Logger.d("UserAction", "order ${order.id} action $action")
}
