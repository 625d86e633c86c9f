package com.lorrerel.profinanceapi.models.records

/** Periods by length. */
object TimeFrameType {
    /** A day or longer: a bar takes the session's open, high and low from the quote. */
    @JvmStatic
    fun isTickPeriod(period: Int) = period >= 1440
}
