/*
 * Wraps one anti-aliased Paint that drawing code configures and reuses.
 */
package com.lorrerel.utils.canvas

import android.graphics.Paint

/** The paint a chart figure is drawn with. */
class Pen {
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
}
