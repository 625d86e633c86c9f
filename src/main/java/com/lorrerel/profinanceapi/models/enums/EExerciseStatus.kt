package com.lorrerel.profinanceapi.models.enums

/** What the client asks of an option position: exercise it, or cancel the exercise asked for. */
enum class EExerciseStatus { EXERCISED, CANCELLED }
