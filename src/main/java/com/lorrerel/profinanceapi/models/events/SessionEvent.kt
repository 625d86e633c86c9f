package com.lorrerel.profinanceapi.models.events

/** A change of the session, posted on the event bus; data is the error, url or user info that goes with it. */
class SessionEvent @JvmOverloads constructor(val connectionState: ConnectionState, val data: Any? = null)
