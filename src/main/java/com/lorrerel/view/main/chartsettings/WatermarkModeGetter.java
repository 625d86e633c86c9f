/*
 * Supplies the watermark mode list row with the currently stored EWatermarkMode, read on each
 * invoke and returned as is, since an enum constant is already an Object.
 */
package com.lorrerel.view.main.chartsettings;

import com.lorrerel.core.app.settings.AppSettings;
import com.lorrerel.utils.enums.EWatermarkMode;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class WatermarkModeGetter extends Lambda implements Function0 {
    public static final WatermarkModeGetter INSTANCE = new WatermarkModeGetter();

    WatermarkModeGetter() {
        super(0);
    }

    public final EWatermarkMode getWatermarkMode() {
        return AppSettings.INSTANCE.getChartSettings().getWatermarkMode();
    }

    @Override
    public Object invoke() {
        return getWatermarkMode();
    }
}
