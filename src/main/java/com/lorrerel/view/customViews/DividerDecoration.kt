/*
 * Paints the divider drawable just below a row's bottom edge, spanning the list's width inside its
 * left and right padding.
 */
package com.lorrerel.view.customViews

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.RecyclerView

/** Draws the divider under each row of a list but the last. */
class DividerDecoration(private val divider: Drawable) : RecyclerView.ItemDecoration() {
    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // The count minus one skips the last child on screen, which need not be the adapter's last
        // item. With no children the range is empty.
        for (index in 0 until parent.childCount - 1) {
            val row = parent.getChildAt(index)
            divider.setBounds(parent.paddingLeft, row.bottom, parent.width - parent.paddingRight, row.bottom + divider.intrinsicHeight)
            divider.draw(canvas)
        }
    }
}
