/*
 * Draws and hit-tests a vertical line from one anchor point, using only the first screen point's x
 * coordinate for its position. The drawn line runs from the chart area's top to its bottom.
 * Selection instead measures distance to a segment from 0 to the screen rectangle's height.
 */
package com.lorrerel.view.main.chart.proChart.renderers.drawings.drawingView.lines;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import kotlin.collections.CollectionsKt;

import com.lorrerel.utils.drawing.RoundRectDrawer;
import com.lorrerel.view.main.chart.ChartWindow;
import com.lorrerel.view.main.chart.proChart.geometry.HitTest;
import com.lorrerel.view.main.chart.proChart.renderers.drawings.drawingCache.DataCacheTool;
import com.lorrerel.view.main.chart.proChart.renderers.drawings.drawingView.ToolView;

public final class VerticalLineToolView extends ToolView {
    public VerticalLineToolView(DataCacheTool dataCacheTool) {
        super(dataCacheTool);
    }

    @Override
    public void draw(Canvas canvas, ChartWindow window) {
        // The line and the base drawing are painted only when checkFiniteMagnitude returns false
        // for the first point's x and y; otherwise draw paints nothing.
        if (this.checkFiniteMagnitude((float) this.getScreenPoints().get(0).get(0), (float) this.getScreenPoints().get(0).get(1))) {
        } else {
            // Line spans the whole chart area at the point's x position.
            RoundRectDrawer.drawLine(canvas, new Path(), this.getPen().getPaint(), (float) this.getScreenPoints().get(0).get(0), window.getChartArea().top, (float) this.getScreenPoints().get(0).get(0), window.getChartArea().bottom);
            // Base drawing runs after the line, so anything it paints lies on top of the line.
            super.draw(canvas, window);
        }
    }

    /**
     * Selection succeeds when the touch is within getHitTestSize of the segment. For example,
     * anchor x is 120, the screen height is 800, the touch is (125, 300) and the hit size is 8:
     * the distance is 5, so the line is selected.
     */
    @Override
    public boolean isSelectCheck(float x, float y, RectF screenRect) {
        // Distance from the touch point to a vertical segment covering the screen height.
        return HitTest.INSTANCE.distanceToSegment(CollectionsKt.listOf(new Double[]{this.getScreenPoints().get(0).get(0), 0.0}), CollectionsKt.listOf(new Double[]{this.getScreenPoints().get(0).get(0), (double) screenRect.height()}), x, y) <= this.getHitTestSize();
    }
}
