package com.lorrerel.profinanceapi.models.enums

/** A position's state at the server: trading, asked to be exercised (an option), or held without trading. */
enum class PositionState { ACTIVE, PENDING_EXERCISE, INACTIVE }
