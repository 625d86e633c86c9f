/*
 * Captures a chart window's settings as a snapshot: whether it is the main window, its indicators
 * and its drawing tools. The constructor copies these from a given ChartWindow into the object's
 * own lists, falling back to empty lists and a main flag of true when the window or any renderer
 * or list along the way is null. The getters then hand out those lists directly.
 */
package com.lorrerel.view.main.chart;

import com.lorrerel.view.main.chart.proChart.indicators.BaseIndicator;
import com.lorrerel.view.main.chart.proChart.renderers.IndicatorEntry;
import com.lorrerel.view.main.chart.proChart.renderers.IndicatorsRenderer;
import com.lorrerel.view.main.chart.proChart.renderers.ToolsRenderer;
import com.lorrerel.view.main.chart.proChart.renderers.drawings.drawingView.ToolView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ChartWindowProperty {
    private final List<BaseIndicator> indicators = new ArrayList<>();
    private final List<ToolView> tools = new ArrayList<>();
    private boolean isMain = true;

    public ChartWindowProperty(ChartWindow chartWindow) {
        // A null window counts as the main window, matching the field's default.
        this.isMain = chartWindow != null ? chartWindow.isMain() : true;
        IndicatorsRenderer indicatorsRenderer;
        ArrayList<IndicatorEntry> entries;
        Collection<BaseIndicator> collection;
        // Each step of the null chain must pass; any null renderer or entries list leaves the
        // indicators empty rather than failing.
        if (chartWindow != null && (indicatorsRenderer = chartWindow.getIndicatorsRenderer()) != null && (entries = indicatorsRenderer.getEntries()) != null) {
            // Only the indicator inside each entry is kept, so the snapshot does not hold the
            // renderer's entry wrappers.
            ArrayList<BaseIndicator> arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(entries, 10));
            for (IndicatorEntry entry : entries) {
                arrayList.add(entry.getIndicator());
            }
            collection = arrayList;
        } else {
            collection = CollectionsKt.emptyList();
        }
        this.indicators.addAll(collection);
        ToolsRenderer toolsRenderer;
        List<ToolView> toolViews;
        // The same null-tolerant chain as for indicators, but the tool views are added as they
        // are, with no unwrapping.
        if (chartWindow == null || (toolsRenderer = chartWindow.getToolsRenderer()) == null || (toolViews = toolsRenderer.getTools()) == null) {
            toolViews = CollectionsKt.emptyList();
        }
        // addAll copies references into this object's own list, so later changes to the renderer's
        // tool list do not alter it.
        this.tools.addAll(toolViews);
    }

    /**
     * The live internal list is returned, so callers that change it change this snapshot.
     */
    public final List<BaseIndicator> getIndicators() {
        return this.indicators;
    }

    public final boolean isMain() {
        return this.isMain;
    }

    public final List<ToolView> getTools() {
        return this.tools;
    }

    public final void setMain(boolean isMain) {
        this.isMain = isMain;
    }

    /**
     * Delegates with null, giving empty lists and isMain true.
     */
    public ChartWindowProperty() {
        this(null);
    }
}
