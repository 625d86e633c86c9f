package com.lorrerel.profinanceapi.models.enums

/** The order history bars come in: ascending time. */
enum class SortDirection { ASC }
