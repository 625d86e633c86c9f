package com.lorrerel.view.main.chart.proChart.renderers.drawings.drawingCache

/** Whether a tool's lines stop at their points or run on past them to the window's edge. */
enum class DataCacheToolRayType { NONE, RAY }
