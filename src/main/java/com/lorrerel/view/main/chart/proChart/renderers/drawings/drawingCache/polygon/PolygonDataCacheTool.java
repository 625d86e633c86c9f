/*
 * Fillable polygon drawing cache whose overrides give the base class a minimum point count of 3
 * and a maximum point count of 1000.
 */
package com.lorrerel.view.main.chart.proChart.renderers.drawings.drawingCache.polygon;

import com.lorrerel.view.main.chart.proChart.renderers.drawings.drawingCache.EDrawing;
import com.lorrerel.view.main.chart.proChart.renderers.drawings.drawingCache.FillableDataCacheTool;

public final class PolygonDataCacheTool extends FillableDataCacheTool {
    public PolygonDataCacheTool(EDrawing toolType, int pointsLevel) {
        super(toolType, pointsLevel);
    }

    /**
     * The upper bound of 1000 lets the polygon take many vertices, unlike the fixed-count shapes
     * beside it.
     */
    @Override
    public int getMaxPointCount() {
        return 1000;
    }

    @Override
    public int getMinPointsCount() {
        return 3;
    }
}
