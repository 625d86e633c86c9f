package com.lorrerel.profinanceapi.models.enums

/** How a risk-plan entry's margin is worked out: fixed amounts or a coefficient; the server sends the ordinal. */
enum class RiskPlanCalcType { FIXED, COEFFICIENT }
