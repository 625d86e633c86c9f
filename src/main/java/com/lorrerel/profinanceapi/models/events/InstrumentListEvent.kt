package com.lorrerel.profinanceapi.models.events

/** Instruments came from the server: the screens that show symbols' rules build them again. */
class InstrumentListEvent
