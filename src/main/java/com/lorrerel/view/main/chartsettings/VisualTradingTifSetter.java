/*
 * Change callback for the visual-trading-tif check row: it stores the unboxed checked state in the
 * chart settings, posts no event and returns Unit.
 */
package com.lorrerel.view.main.chartsettings;

import com.lorrerel.core.app.settings.AppSettings;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class VisualTradingTifSetter extends Lambda implements Function1 {
    public static final VisualTradingTifSetter INSTANCE = new VisualTradingTifSetter();

    VisualTradingTifSetter() {
        super(1);
    }

    public final void setVisualTradingTif(boolean checked) {
        AppSettings.INSTANCE.getChartSettings().setVisualTradingTif(Boolean.valueOf(checked));
    }

    @Override
    public Object invoke(Object checked) {
        // A null or non-Boolean argument throws before anything is stored.
        setVisualTradingTif(((Boolean) checked).booleanValue());
        return Unit.INSTANCE;
    }
}
