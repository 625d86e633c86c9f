package com.lorrerel.profinanceapi.models.events

/** Whether the user may trade changed, posted on the event bus. */
class TradingStatusEvent
