package com.lorrerel.profinanceapi.models.events

/** Position actions the event tracker logs. */
enum class PositionAction { CLOSE_POSITION, REMOVE_POSITION }
