/*
 * Draws a closed polygon from the tool's screen points and hit-tests its edges. draw rebuilds a
 * PointF list from the screen points, and drawSelection then reuses that list, so draw must run
 * first for the highlight to match the current shape. Fill and the base drawing depend on the
 * cache being a FillableDataCacheTool.
 */
package com.lorrerel.view.main.chart.proChart.renderers.drawings.drawingView.polygon;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import com.lorrerel.utils.drawing.RoundRectDrawer;
import com.lorrerel.view.main.chart.ChartWindow;
import com.lorrerel.view.main.chart.proChart.geometry.HitTest;
import com.lorrerel.view.main.chart.proChart.renderers.drawings.drawingCache.DataCacheTool;
import com.lorrerel.view.main.chart.proChart.renderers.drawings.drawingCache.FillableDataCacheTool;
import com.lorrerel.view.main.chart.proChart.renderers.drawings.drawingView.ToolView;

import java.util.ArrayList;
import java.util.List;

public final class PolygonToolView extends ToolView {
    /**
     * Holds the vertices converted by the last draw. The field is transient, so it is not
     * serialized.
     */
    private transient List<PointF> points = new ArrayList<>();

    public PolygonToolView(DataCacheTool dataCacheTool) {
        super(dataCacheTool);
    }

    @Override
    public void draw(Canvas canvas, ChartWindow window) {
        // The list is cleared before refilling, so vertices from an earlier frame don't linger
        // when points move or the count changes.
        this.points.clear();
        int count = this.getScreenPoints().getCount();

        for(int i = 0; i < count; ++i) {
            this.points.add(new PointF((float) this.getScreenPoints().get(i).get(0), (float) this.getScreenPoints().get(i).get(1)));
        }

        DataCacheTool dataCacheTool = this.getDataCacheTool();
        FillableDataCacheTool tool;
        // If the cache is not fillable, tool becomes null and nothing is drawn, not even the base
        // drawing.
        if (!(dataCacheTool instanceof FillableDataCacheTool)) {
            dataCacheTool = null;
        }

        tool = (FillableDataCacheTool) dataCacheTool;
        if (tool != null) {
            // The fill is painted before the outline, so the outline stays visible on top of it.
            if (tool.getFill()) {
                RoundRectDrawer.drawPolygon(canvas, this.getFillPen(), this.points, true);
            }

            RoundRectDrawer.drawPolygon(canvas, this.getPen(), this.points, false);
            super.draw(canvas, window);
        }

    }

    @Override
    public void drawSelection(Canvas canvas, ChartWindow window) {
        // The highlight pen is drawn first and the halo second, over the same outline that draw
        // last built, followed by the points.
        RoundRectDrawer.drawPolygon(canvas, this.getPenHighlight(), this.points, false);
        RoundRectDrawer.drawPolygon(canvas, this.getPenHalo(), this.points, false);
        this.drawAllPoints(canvas, window);
    }

    public final List<PointF> getPoints() {
        return this.points;
    }

    @Override
    public void gsonPostProcess() {
        super.gsonPostProcess();
        // Gson skips transient fields, so the list is re-created here, leaving draw with a list to
        // clear and fill after deserialization.
        this.points = new ArrayList<>();
    }

    @Override
    public boolean isSelectCheck(float x, float y, RectF screenRect) {
        int count = this.getScreenPoints().getCount();
        int index = 0;

        // Tests every edge; the last point connects back to the first.
        while(index < count) {
            int next = index + 1;
            // The last index wraps to 0 to close the shape. With 3 points, the tested edges are
            // 0→1, 1→2 and 2→0. A single point is tested as a segment from that point to itself.
            int nextIndex = next < this.getScreenPoints().getCount() ? next : 0;
            if (HitTest.INSTANCE.distanceToSegment(this.getScreenPoints().get(index), this.getScreenPoints().get(nextIndex), x, y) <= this.getHitTestSize()) {
                return true;
            }

            index = next;
        }

        return false;
    }

    public final void setPoints(List<PointF> points) {
        this.points = points;
    }
}
