package com.lorrerel.view.main.chart.proChart.renderers.drawings.drawingView

/** A drawing tool on a chart window. */
abstract class ToolView
