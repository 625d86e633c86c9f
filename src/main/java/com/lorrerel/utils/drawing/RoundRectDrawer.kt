/*
 * Draws rounded rectangles, lines and polygons on a canvas as paths, reusing the caller's Path for
 * rectangles and lines.
 */
package com.lorrerel.utils.drawing

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import com.lorrerel.utils.canvas.Pen

/** Draws the chart's figures through a path, so the paint's dash effects apply. */
object RoundRectDrawer {
    /** Fills the rectangle with each corner rounded by its own radius. */
    @JvmStatic
    fun drawRoundRect(canvas: Canvas, path: Path, rect: RectF, topLeft: Float, bottomLeft: Float, topRight: Float,
                      bottomRight: Float, paint: Paint) {
        // Cleared first so the reused path holds only this figure.
        path.reset()
        // Radii go as x,y pairs clockwise from top-left, so the array order is top-left,
        // top-right, bottom-right, bottom-left, each corner circular.
        path.addRoundRect(rect, floatArrayOf(topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft),
            Path.Direction.CW)
        canvas.drawPath(path, paint)
    }

    @JvmStatic
    fun drawLine(canvas: Canvas, path: Path, paint: Paint, x1: Float, y1: Float, x2: Float, y2: Float) {
        path.reset()
        path.moveTo(x1, y1)
        path.lineTo(x2, y2)
        canvas.drawPath(path, paint)
    }

    /** The closed outline through the points, or the area inside it when fill is set. */
    @JvmStatic
    fun drawPolygon(canvas: Canvas, pen: Pen, points: List<PointF>, fill: Boolean) {
        // A fresh path is made on each call.
        val path = Path()
        points.forEachIndexed { i, p -> if (i == 0) path.moveTo(p.x, p.y) else path.lineTo(p.x, p.y) }
        path.close()
        // Sets the pen's style, which stays on its paint for later drawing.
        pen.paint.style = if (fill) Paint.Style.FILL else Paint.Style.STROKE
        canvas.drawPath(path, pen.paint)
    }
}
