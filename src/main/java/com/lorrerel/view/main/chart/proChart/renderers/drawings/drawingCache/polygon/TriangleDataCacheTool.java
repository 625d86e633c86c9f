/*
 * Fillable drawing cache for a triangle whose minimum and maximum point counts both return 3.
 */
package com.lorrerel.view.main.chart.proChart.renderers.drawings.drawingCache.polygon;

import com.lorrerel.view.main.chart.proChart.renderers.drawings.drawingCache.EDrawing;
import com.lorrerel.view.main.chart.proChart.renderers.drawings.drawingCache.FillableDataCacheTool;

public final class TriangleDataCacheTool extends FillableDataCacheTool {
    public TriangleDataCacheTool(EDrawing toolType, int pointsLevel) {
        super(toolType, pointsLevel);
    }

    /**
     * Because this matches the minimum, the expected point count is fixed at exactly three.
     */
    @Override
    public int getMaxPointCount() {
        return 3;
    }

    @Override
    public int getMinPointsCount() {
        return 3;
    }
}
