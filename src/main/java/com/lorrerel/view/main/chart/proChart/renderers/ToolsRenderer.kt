package com.lorrerel.view.main.chart.proChart.renderers

import com.lorrerel.view.main.chart.ChartBase
import com.lorrerel.view.main.chart.proChart.renderers.drawings.drawingView.ToolView

/** The drawing tools of a window. */
class ToolsRenderer(chart: ChartBase) : BaseRenderer(chart) {
    val tools = ArrayList<ToolView>()

    fun removeTool(tool: ToolView) {
        tools.remove(tool)
    }
}
