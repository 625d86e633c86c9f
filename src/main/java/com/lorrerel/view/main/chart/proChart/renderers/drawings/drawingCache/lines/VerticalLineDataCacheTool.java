package com.lorrerel.view.main.chart.proChart.renderers.drawings.drawingCache.lines;

import kotlin.Metadata;

import com.lorrerel.view.main.chart.proChart.renderers.drawings.drawingCache.SelectionModeEnum;

@Metadata(mv = {1, 1, 15}, d1 = "\0\u001e\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\u0002\b\u0007\n\u0002\u0010\u0002\n\0\u0018\u00002\u00020\u0001B\u0015\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0005\u00a2\u0006\u0002\u0010\u0006J\b\u0010\f\u001a\u00020\rH\u0016R\u0014\u0010\u0007\u001a\u00020\u00058VX\u0096\u0004\u00a2\u0006\u0006\u001a\u0004\b\b\u0010\tR\u0014\u0010\n\u001a\u00020\u00058VX\u0096\u0004\u00a2\u0006\u0006\u001a\u0004\b\u000b\u0010\t\u00a8\u0006\u000e", d2 = {"Lcom/lorrerel/view/main/chart/proChart/renderers/drawings/drawingCache/lines/VerticalLineDataCacheTool;", "Lcom/lorrerel/view/main/chart/proChart/renderers/drawings/drawingCache/DataCacheTool;", "toolType", "Lcom/lorrerel/view/main/chart/proChart/renderers/drawings/drawingCache/EDrawing;", "pointsLevel", "", "(Lcom/lorrerel/view/main/chart/proChart/renderers/drawings/drawingCache/EDrawing;I)V", "maxPointCount", "getMaxPointCount", "()I", "minPointsCount", "getMinPointsCount", "initBlock", "", "app_BrazilRelease"})
public final class VerticalLineDataCacheTool extends com.lorrerel.view.main.chart.proChart.renderers.drawings.drawingCache.DataCacheTool {
    @java.lang.Override()
    public int getMinPointsCount() {
        return 1;
    }
    
    @java.lang.Override()
    public int getMaxPointCount() {
        return 1;
    }
    
    @java.lang.Override()
    public void initBlock() {
        super.initBlock();
        setSelectionMode(SelectionModeEnum.X);
    }
    
    public VerticalLineDataCacheTool(@org.jetbrains.annotations.NotNull()
    com.lorrerel.view.main.chart.proChart.renderers.drawings.drawingCache.EDrawing toolType, int pointsLevel) {
        super(toolType, pointsLevel);
    }
}
