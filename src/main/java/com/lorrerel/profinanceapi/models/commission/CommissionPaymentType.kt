package com.lorrerel.profinanceapi.models.commission

/** How a commission value counts: a fixed amount, or a percentage of the order's volume; the server sends the ordinal. */
enum class CommissionPaymentType { FIXED, VOLUME_PERCENT }
