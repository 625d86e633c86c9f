package com.lorrerel.profinanceapi.models.events

/** An account came from the server or changed, posted on the event bus. */
class AccountEvent
