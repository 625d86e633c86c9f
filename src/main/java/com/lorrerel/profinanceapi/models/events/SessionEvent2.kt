package com.lorrerel.profinanceapi.models.events

/** Session actions the event tracker logs. */
enum class SessionEvent2 { CLOSE_POSITION, REMOVE_POSITION }
