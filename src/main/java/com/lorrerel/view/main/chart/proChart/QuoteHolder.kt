package com.lorrerel.view.main.chart.proChart

/** The bid bar and the ask bar of one time; either may be missing. */
class QuoteHolder {
    var bid: BaseInterval? = null
    var ask: BaseInterval? = null
}
