package com.lorrerel.view.main.chart.proChart.renderers.drawings.drawingCache.lines;

import kotlin.Metadata;

@Metadata(mv = {1, 1, 15}, d1 = "\0 \n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\u0002\b\u0005\n\u0002\u0010\u000b\n\u0002\b\u0004\u0018\u00002\u00020\u0001B\u0015\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0005\u00a2\u0006\u0002\u0010\u0006R\u0014\u0010\u0007\u001a\u00020\u00058VX\u0096\u0004\u00a2\u0006\u0006\u001a\u0004\b\b\u0010\tR\u001e\u0010\f\u001a\u00020\u000b2\u0006\u0010\n\u001a\u00020\u000b@BX\u0086\u000e\u00a2\u0006\b\n\0\u001a\u0004\b\r\u0010\u000e\u00a8\u0006\u000f", d2 = {"Lcom/lorrerel/view/main/chart/proChart/renderers/drawings/drawingCache/lines/LineDataCacheTool;", "Lcom/lorrerel/view/main/chart/proChart/renderers/drawings/drawingCache/DataCacheTool;", "toolType", "Lcom/lorrerel/view/main/chart/proChart/renderers/drawings/drawingCache/EDrawing;", "pointsLevel", "", "(Lcom/lorrerel/view/main/chart/proChart/renderers/drawings/drawingCache/EDrawing;I)V", "minPointsCount", "getMinPointsCount", "()I", "<set-?>", "", "showAngle", "getShowAngle", "()Z", "app_BrazilRelease"})
public final class LineDataCacheTool extends com.lorrerel.view.main.chart.proChart.renderers.drawings.drawingCache.DataCacheTool {
    private boolean showAngle = true;
    
    @java.lang.Override()
    public int getMinPointsCount() {
        return 2;
    }
    
    public final boolean getShowAngle() {
        return showAngle;
    }
    
    public LineDataCacheTool(@org.jetbrains.annotations.NotNull()
    com.lorrerel.view.main.chart.proChart.renderers.drawings.drawingCache.EDrawing toolType, int pointsLevel) {
        super(toolType, pointsLevel);
    }
}
