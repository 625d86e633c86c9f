package com.lorrerel.view.main.chart.proChart.indicators

/** An indicator a chart window shows. */
open class BaseIndicator
