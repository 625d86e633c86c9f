package com.lorrerel.profinanceapi.models.keys

import com.lorrerel.profinanceapi.models.enums.EProductType

/** The key of a balance: an instrument and a product type. */
data class PositionBalanceID(val instrumentId: Long, val productType: EProductType)
