/*
 * Color-change callback for the watermark color row: it writes the received color to the chart
 * settings in AppSettings and returns Unit.
 */
package com.lorrerel.view.main.chartsettings;

import com.lorrerel.core.app.settings.AppSettings;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class WatermarkColorSetter extends Lambda implements Function1 {
    public static final WatermarkColorSetter INSTANCE = new WatermarkColorSetter();

    WatermarkColorSetter() {
        super(1);
    }

    public final void setWatermarkColor(int color) {
        AppSettings.INSTANCE.getChartSettings().setWatermarkColor(Integer.valueOf(color));
    }

    @Override
    public Object invoke(Object color) {
        // Casting to Number rather than Integer accepts any numeric box; intValue narrows a Long
        // to its low 32 bits, and null throws.
        setWatermarkColor(((Number) color).intValue());
        return Unit.INSTANCE;
    }
}
