/*
 * Holds a window's indicator entries in a mutable list and adds no drawing.
 */
package com.lorrerel.view.main.chart.proChart.renderers

import com.lorrerel.view.main.chart.ChartBase

/** The indicators of a window. */
class IndicatorsRenderer(chart: ChartBase) : BaseRenderer(chart) {
    val entries = ArrayList<IndicatorEntry>()
}
