package com.lorrerel.view.main.chart.proChart.renderers

import com.lorrerel.view.main.chart.proChart.indicators.BaseIndicator

/** An indicator as a window's indicators renderer holds it. */
class IndicatorEntry(val indicator: BaseIndicator)
