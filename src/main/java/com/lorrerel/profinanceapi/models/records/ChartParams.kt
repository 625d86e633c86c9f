package com.lorrerel.profinanceapi.models.records

import com.lorrerel.profinanceapi.models.enums.EQuoteBarType

/** What a chart shows: its bar type and period (minutes). */
class ChartParams(val quoteBarType: EQuoteBarType, val period: Int)
