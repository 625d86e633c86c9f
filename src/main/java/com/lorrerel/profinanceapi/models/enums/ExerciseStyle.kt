package com.lorrerel.profinanceapi.models.enums

/** When an option may be exercised: any day until expiry (American) or at expiry only (European). */
enum class ExerciseStyle { EUROPEAN, AMERICAN }
