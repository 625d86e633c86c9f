package com.lorrerel.profinanceapi.models.commission

/** The kinds of commission; the server sends the ordinal. */
enum class CommissionType { EOD, PERPHONETRANSACTION, PERLOT, PERCENT, PERCENT_WITH_MIN_PD, ORDER_PERLOT, ORDER_VOLUME_PERCENT, VAT }
