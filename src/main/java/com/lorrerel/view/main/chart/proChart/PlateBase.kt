package com.lorrerel.view.main.chart.proChart

/** The legend of a chart window: its title and the names of the indicators drawn in it. */
class PlateBase(val title: String, val indicators: List<String>)
