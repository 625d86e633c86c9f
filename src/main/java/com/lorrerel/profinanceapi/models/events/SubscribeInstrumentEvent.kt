package com.lorrerel.profinanceapi.models.events

import com.lorrerel.profinanceapi.pfix.messages.SubscribeInstrumentMessageResponce

/** The server answered a subscribe request. */
class SubscribeInstrumentEvent(val message: SubscribeInstrumentMessageResponce)
