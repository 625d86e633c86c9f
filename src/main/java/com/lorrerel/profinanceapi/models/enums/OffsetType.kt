package com.lorrerel.profinanceapi.models.enums

/** How a stop-loss or take-profit value is given: a price, an offset in ticks, or a trailing offset. */
enum class OffsetType { PRICE, OFFSET, TR_OFFSET }
