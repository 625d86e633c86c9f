/*
 * Fillable drawing cache for a rectangle whose minimum and maximum point counts both return 2.
 */
package com.lorrerel.view.main.chart.proChart.renderers.drawings.drawingCache.polygon;

import com.lorrerel.view.main.chart.proChart.renderers.drawings.drawingCache.EDrawing;
import com.lorrerel.view.main.chart.proChart.renderers.drawings.drawingCache.FillableDataCacheTool;

public final class RectangleDataCacheTool extends FillableDataCacheTool {
    public RectangleDataCacheTool(EDrawing toolType, int pointsLevel) {
        super(toolType, pointsLevel);
    }

    /**
     * Because this equals the minimum, the expected point count is fixed at exactly two.
     */
    @Override
    public int getMaxPointCount() {
        return 2;
    }

    @Override
    public int getMinPointsCount() {
        return 2;
    }
}
