package com.lorrerel.profinanceapi.models.trading.schedule

/** How a trade session works on a calendar day; the server sends the ordinal. */
enum class WorkingStatus { WORKING, SHORTED, NOT_WORKING }
