/*
 * Callback for drawing onto a canvas for a given view layer.
 */
package com.lorrerel.view.main.chart;

import android.graphics.Canvas;

public interface ViewLayerDelegate {
    void draw(ViewLayer viewLayer, Canvas canvas);
}
