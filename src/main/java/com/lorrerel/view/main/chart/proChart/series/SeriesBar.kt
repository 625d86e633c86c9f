package com.lorrerel.view.main.chart.proChart.series

import com.lorrerel.profinanceapi.models.enums.ESubscribeLevel
import com.lorrerel.profinanceapi.models.records.Quote
import com.lorrerel.profinanceapi.models.records.TimeFrameInfo
import com.lorrerel.view.main.chart.proChart.BaseInterval
import java.util.Calendar

/** A bar of a chart's period. */
class SeriesBar : BaseInterval {
    /** The empty bar of the period that holds the time (ms). */
    constructor(time: Long, period: Int, calendar: Calendar) : super(time, period, 0, true, calendar)

    /** The bar a live quote opens. */
    constructor(quote: Quote, level: ESubscribeLevel, calendar: Calendar, timeFrameInfo: TimeFrameInfo) :
        super(quote, level, 0, calendar, timeFrameInfo)
}
