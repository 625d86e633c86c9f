package com.lorrerel.profinanceapi.models.enums

/** Which raw quotes a spread level derives the quoted bid and ask from; the server sends the ordinal. */
enum class SpreadMode { BID, ASK, BID_ASK, LIMEN, NOT_FIXED }
