package com.lorrerel.profinanceapi.models.enums

/** When a trade settles; the key, sent by the server, is the number of days after the trade. */
enum class SettlementType(val key: Int) { IMMEDIATE(0) }
