package com.lorrerel.profinanceapi.models.enums

/** How an instrument's positions are held; the server sends the ordinal. */
enum class PositionMode { ONE_POSITION, MULTIPLE_POSITION_PER_SIDE }
