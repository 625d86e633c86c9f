/*
 * A shared visibility check for menu blocks that is always true.
 */
package com.lorrerel.view.main.chart.proChart.renderers.blocks

/** A menu block that always shows. */
object DefaultVisibility : () -> Boolean {
    override fun invoke() = true
}
