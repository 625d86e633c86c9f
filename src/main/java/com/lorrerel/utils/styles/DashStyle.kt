package com.lorrerel.utils.styles

/** How a chart line is stroked. */
enum class DashStyle { SOLID, DASH }
