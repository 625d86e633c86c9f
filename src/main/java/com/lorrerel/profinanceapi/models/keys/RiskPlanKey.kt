package com.lorrerel.profinanceapi.models.keys

/** The key of a risk-plan entry; -1 in a field means any. */
data class RiskPlanKey(
    private val instrumentId: Int,
    private val instrumentGroupId: Int,
    private val contractId: Long,
    private val symbolId: Long,
    private val productType: Int,
    private val keyType: Int,
)
