package com.lorrerel.profinanceapi.models.events

import com.lorrerel.profinanceapi.asset.OrderDetails
import com.lorrerel.profinanceapi.asset.Position

/** A position the server reports for the first time. */
class PositionAddedEvent(val position: Position)

/** A position the server closed (its amount 0). */
class PositionClosedEvent(val position: Position)

/** A position's stop loss or take profit asked for unchanged: nothing was sent. */
class OrderUnchangedEvent(val order: OrderDetails)
