package com.lorrerel.view.main.chart.proChart.renderers.drawings.drawingCache

/** Which coordinates of its points a moved tool changes: time and price, or time only. */
enum class SelectionModeEnum { XY, X }
