/*
 * Supplies the watermark color row with the color stored in the chart settings in AppSettings,
 * read again on each invoke and boxed to Integer for Function0.
 */
package com.lorrerel.view.main.chartsettings;

import com.lorrerel.core.app.settings.AppSettings;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class WatermarkColorGetter extends Lambda implements Function0 {
    public static final WatermarkColorGetter INSTANCE = new WatermarkColorGetter();

    WatermarkColorGetter() {
        super(0);
    }

    /**
     * The stored color, an int, which is what the color row receives.
     */
    public final int getWatermarkColor() {
        return AppSettings.INSTANCE.getChartSettings().getWatermarkColor();
    }

    @Override
    public Object invoke() {
        return Integer.valueOf(getWatermarkColor());
    }
}
