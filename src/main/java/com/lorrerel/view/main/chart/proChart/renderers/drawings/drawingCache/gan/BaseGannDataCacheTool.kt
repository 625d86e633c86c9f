package com.lorrerel.view.main.chart.proChart.renderers.drawings.drawingCache.gan

import com.lorrerel.view.main.chart.proChart.renderers.drawings.drawingCache.DataCacheTool
import com.lorrerel.view.main.chart.proChart.renderers.drawings.drawingCache.EDrawing

/** The Gann line and fan. */
abstract class BaseGannDataCacheTool(toolType: EDrawing, pointsLevel: Int) : DataCacheTool(toolType, pointsLevel)
