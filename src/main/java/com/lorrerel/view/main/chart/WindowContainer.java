/*
 * Lays out and draws a vertical stack of chart windows sharing one time scale, cursor and
 * scroller. layoutWindows first fixes the time scale to a strip along the bottom of the
 * container's rectangle, then hands the remaining height to resizeWindows, which splits it among
 * the windows by weight and lays each one out. draw paints the time scale, then the cursor, then
 * every window. The rectangle, the window list and the renderers are exposed directly, so callers
 * share and change them in place.
 */
package com.lorrerel.view.main.chart;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import com.lorrerel.view.main.chart.proChart.XYChartBase;
import com.lorrerel.view.main.chart.proChart.renderers.BaseTimeScaleRenderer;
import com.lorrerel.view.main.chart.proChart.renderers.CursorRenderer;
import com.lorrerel.view.main.chart.proChart.renderers.ScrollerRenderer;
import com.lorrerel.view.main.chart.proChart.renderers.ToolsRenderer;
import com.lorrerel.view.main.chart.proChart.renderers.drawings.drawingView.ToolView;

import java.util.ArrayList;

public final class WindowContainer {
    private BaseTimeScaleRenderer timeScaleRenderer;
    private CursorRenderer cursorRenderer;
    private ChartWindow mainWindow;
    private RectF rectangle = new RectF();
    private ScrollerRenderer scrollRenderer;
    private ArrayList<ChartWindow> windows = new ArrayList<>();

    public WindowContainer(XYChartBase xYChartBase) {
        this.cursorRenderer = new CursorRenderer(xYChartBase);
        this.mainWindow = xYChartBase.getMainWindow();
        this.scrollRenderer = new ScrollerRenderer(xYChartBase);
    }

    // Stacks the windows vertically, giving each a share of the height proportional to its weight.
    private final void resizeWindows(float windowX, float windowY, float height, float width) {
        float totalWeight = 0.0f;
        for (ChartWindow chartWindow : this.windows) {
            totalWeight += chartWindow.getHeightRatio();
        }
        // The total weight per pixel; dividing a window's weight by it gives its height. For
        // weights 3 and 1 over 400 pixels, ratio is 0.01, giving heights of 300 and 100.
        float ratio = totalWeight / height;
        for (ChartWindow chartWindow : this.windows) {
            chartWindow.getRectangle().left = windowX;
            chartWindow.getRectangle().right = windowX + width;
            chartWindow.getRectangle().top = windowY;
            // Each height is rounded on its own, so the heights can add up to slightly more or
            // less than the space given.
            chartWindow.getRectangle().bottom = windowY + ((float) Math.round(chartWindow.getHeightRatio() / ratio));
            // The next window starts where this one ends, so windows stack with no gaps in list
            // order.
            windowY = chartWindow.getRectangle().bottom;
            // Layout runs after the rectangle is fully set, so the window sees its final bounds.
            chartWindow.layout();
        }
    }

    public final RectF getRectangle() {
        return this.rectangle;
    }

    public final ChartWindow windowAtPoint(PointF pointF) {
        // Tests each window's chart area rather than its whole rectangle, and returns the first
        // match in list order, or null if none contains the point.
        for (ChartWindow chartWindow : this.windows) {
            if (chartWindow.getChartArea().contains(pointF.x, pointF.y)) {
                return chartWindow;
            }
        }
        return null;
    }

    public final void setRectangle(RectF rectF) {
        // Stores the caller's object, not a copy, and layoutWindows reads whatever it holds at
        // that time.
        this.rectangle = rectF;
    }

    public final void draw(ViewLayer viewLayer, Canvas canvas) {
        // The time scale is optional; without one only the cursor and windows are drawn.
        BaseTimeScaleRenderer timeScaleRenderer = this.timeScaleRenderer;
        if (timeScaleRenderer != null) {
            timeScaleRenderer.draw(viewLayer, canvas, this.mainWindow, this);
        }
        this.cursorRenderer.draw(viewLayer, canvas, this.mainWindow, this);
        // Windows are drawn last, so on the shared canvas they paint over what the time scale and
        // cursor drew where they overlap.
        for (ChartWindow chartWindow : this.windows) {
            chartWindow.draw(viewLayer, canvas);
        }
    }

    public final void setTimeScaleRenderer(BaseTimeScaleRenderer timeScaleRenderer) {
        this.timeScaleRenderer = timeScaleRenderer;
    }

    public final void removeTool(ToolView toolView) {
        // Each window's tools renderer is asked to remove the tool; windows without one are
        // skipped.
        for (ChartWindow chartWindow : this.windows) {
            ToolsRenderer toolsRenderer = chartWindow.getToolsRenderer();
            if (toolsRenderer != null) {
                toolsRenderer.removeTool(toolView);
            }
        }
    }

    public final CursorRenderer getCursorRenderer() {
        return this.cursorRenderer;
    }

    public final ScrollerRenderer getScrollRenderer() {
        return this.scrollRenderer;
    }

    public final BaseTimeScaleRenderer getTimeScaleRenderer() {
        return this.timeScaleRenderer;
    }

    public final ArrayList<ChartWindow> getWindows() {
        return this.windows;
    }

    public final ChartWindow getMainWindow() {
        return this.mainWindow;
    }

    public final void calculateMinMax() {
        for (ChartWindow chartWindow : this.windows) {
            chartWindow.calculateMinMax();
        }
    }

    public final boolean needRedrawPriceScale() {
        boolean needRedraw = false;
        // The loop does not stop at the first true, so every window is queried; the result is true
        // if any window reports true.
        for (ChartWindow chartWindow : this.windows) {
            if (chartWindow.needRedrawPriceScale()) {
                needRedraw = true;
            }
        }
        return needRedraw;
    }

    public final void layoutWindows() {
        RectF rectF = this.rectangle;
        BaseTimeScaleRenderer timeScaleRenderer = this.timeScaleRenderer;
        float scaleHeight = 0.0f;
        // Without a time scale no height is reserved for it, and the windows fill the whole
        // rectangle.
        float rendererHeight = timeScaleRenderer != null ? timeScaleRenderer.getHeight() : 0.0f;
        float value = this.rectangle.left;
        if (timeScaleRenderer != null) {
            RectF bounds = timeScaleRenderer.getRectangle();
            if (bounds != null) {
                bounds.left = value;
            }
        }
        // The strip's top is its height above the container bottom. With bottom 600 and a height
        // of 40, the strip spans 560 to 600 across the full width.
        value = rectF.bottom - rendererHeight;
        if (timeScaleRenderer != null) {
            RectF bounds = timeScaleRenderer.getRectangle();
            if (bounds != null) {
                bounds.top = value;
            }
        }
        value = rectF.right;
        if (timeScaleRenderer != null) {
            RectF bounds = timeScaleRenderer.getRectangle();
            if (bounds != null) {
                bounds.right = value;
            }
        }
        value = rectF.bottom;
        if (timeScaleRenderer != null) {
            RectF bounds = timeScaleRenderer.getRectangle();
            if (bounds != null) {
                bounds.bottom = value;
            }
        }
        value = this.rectangle.height();
        if (timeScaleRenderer != null) {
            RectF bounds = timeScaleRenderer.getRectangle();
            if (bounds != null) {
                // Measured from the bounds just set, so it equals the renderer's height when both
                // exist.
                scaleHeight = bounds.height();
            }
        }
        // Windows start at the container's top and share what remains above the strip; in the
        // example above that is 560 pixels.
        resizeWindows(rectF.left, rectF.top, value - scaleHeight, rectF.width());
    }
}
