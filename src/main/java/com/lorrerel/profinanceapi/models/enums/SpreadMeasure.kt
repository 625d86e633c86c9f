package com.lorrerel.profinanceapi.models.enums

/** What a spread level's shifts count in; the server sends the ordinal. */
enum class SpreadMeasure { PIPS, BASIS_POINTS, BASIS_POINTS_POST_EXECUTION }
