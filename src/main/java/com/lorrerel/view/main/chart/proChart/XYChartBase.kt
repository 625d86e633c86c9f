package com.lorrerel.view.main.chart.proChart

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import com.lorrerel.view.main.chart.ChartBase
import com.lorrerel.view.main.chart.ChartWindow
import com.lorrerel.view.main.chart.ViewLayer
import com.lorrerel.view.main.chart.ViewLayerDelegate
import com.lorrerel.view.main.chart.WindowContainer
import com.lorrerel.view.main.chart.proChart.renderers.BaseTimeScaleRenderer

/** A chart of windows stacked over a time scale, with a cursor; it paints them layer by layer. */
open class XYChartBase(context: Context, attrs: AttributeSet?) : ChartBase(context, attrs), ViewLayerDelegate {
    val mainWindow = ChartWindow(this, true)
    val windowsContainer = WindowContainer(this).also {
        it.windows.add(mainWindow)
        it.timeScaleRenderer = BaseTimeScaleRenderer(this)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        windowsContainer.rectangle.set(0f, 0f, w.toFloat(), h.toFloat())
        windowsContainer.layoutWindows()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        windowsContainer.calculateMinMax()
        for (layer in ViewLayer.values()) {
            draw(layer, canvas)
        }
    }

    override fun draw(viewLayer: ViewLayer, canvas: Canvas) = windowsContainer.draw(viewLayer, canvas)
}
