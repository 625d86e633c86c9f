package com.lorrerel.view.main.chart.proChart

/** Puts bar times onto the grid of their period. */
object PeriodAligner {
    /** Floors the time (ms) onto the grid of period minutes that starts at the session offset (ms). */
    fun alignToPeriod(leftTime: Long, period: Int, sessionOffset: Long): Long {
        val length = period * 60_000L
        return Math.floorDiv(leftTime - sessionOffset, length) * length + sessionOffset
    }

    /** Floors the time onto the grid of period minutes from the epoch. */
    fun alignToPeriod(leftTime: Long, period: Int) = alignToPeriod(leftTime, period, 0)
}
