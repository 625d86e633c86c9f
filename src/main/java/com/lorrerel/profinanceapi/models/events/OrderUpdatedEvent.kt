package com.lorrerel.profinanceapi.models.events

import com.lorrerel.profinanceapi.asset.OrderDetails

/** An order of the account came from the server: placed, changed, filled, cancelled or rejected. */
class OrderUpdatedEvent(val order: OrderDetails)
