package com.lorrerel.profinanceapi.models.sessions

/** The session period a bar belongs to. */
enum class ESessionPeriodType { MAIN_CONTINUOUS1 }
