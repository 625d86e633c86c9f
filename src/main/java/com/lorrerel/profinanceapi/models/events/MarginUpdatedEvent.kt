package com.lorrerel.profinanceapi.models.events

/** The account's positions, and so its margin figures, changed. */
class MarginUpdatedEvent
