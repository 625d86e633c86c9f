package com.lorrerel.view.main.chart.proChart.indicators

/** What kind of number a field takes. */
enum class NumberType { INT, DOUBLE }
