package com.lorrerel.view.main.chart

/** The layers a chart paints, in order: scales and watermark, the bars, the cursor. */
enum class ViewLayer { BACKGROUND, MAIN, CURSOR }
