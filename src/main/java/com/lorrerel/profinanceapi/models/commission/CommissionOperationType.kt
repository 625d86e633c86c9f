package com.lorrerel.profinanceapi.models.commission

/** The orders a commission interval applies to; the server sends the ordinal. */
enum class CommissionOperationType { BUY, SELL, SHORT, ALL, OPEN }
