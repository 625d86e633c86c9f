package com.lorrerel.view.main.chart.proChart.renderers

import com.lorrerel.view.main.chart.proChart.XYChartBase

/** The scroll bar of the time axis; the chart shows its last bars and draws none. */
class ScrollerRenderer(chart: XYChartBase) : BaseRenderer(chart)
