package com.lorrerel.core.models.data

/** A trade event of the session, as the event log lists it. */
class TradeEvent(val id: Int)
