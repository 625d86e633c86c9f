/*
 * An immutable pair exposed through method-style accessors.
 */
package com.lorrerel.profinanceapi.models.records

import com.lorrerel.profinanceapi.models.enums.EQuoteBarType

/** The period (minutes) and bar type of a chart, as its bars take quotes. */
class TimeFrameInfo(private val period: Int, private val chartMode: EQuoteBarType) {
    /**
     * Minutes; a period of 1440 or more is what TimeFrameType.isTickPeriod counts as a day or
     * longer.
     */
    fun period() = period

    fun chartMode() = chartMode
}
