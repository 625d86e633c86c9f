/*
 * Supplies the visual-trading-tif check row with its state, read fresh from the chart settings in
 * AppSettings on each invoke and boxed because Function0 returns Object.
 */
package com.lorrerel.view.main.chartsettings;

import com.lorrerel.core.app.settings.AppSettings;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class VisualTradingTifGetter extends Lambda implements Function0 {
    public static final VisualTradingTifGetter INSTANCE = new VisualTradingTifGetter();

    VisualTradingTifGetter() {
        super(0);
    }

    public final boolean isVisualTradingTif() {
        return AppSettings.INSTANCE.getChartSettings().isVisualTradingTif();
    }

    @Override
    public Object invoke() {
        return Boolean.valueOf(isVisualTradingTif());
    }
}
