package com.lorrerel.profinanceapi.asset

/** The request an instrument list answered: its route and the text looked up. */
data class InstrumentKey(val routeId: Int, val text: String)
