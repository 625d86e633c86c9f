/*
 * Visibility condition for the watermark color row: it is true for any stored mode other than
 * EWatermarkMode.NONE and is re-read on each invoke.
 */
package com.lorrerel.view.main.chartsettings;

import com.lorrerel.core.app.settings.AppSettings;
import com.lorrerel.utils.enums.EWatermarkMode;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class WatermarkEnabledChecker extends Lambda implements Function0 {
    public static final WatermarkEnabledChecker INSTANCE = new WatermarkEnabledChecker();

    WatermarkEnabledChecker() {
        super(0);
    }

    public final boolean isWatermarkEnabled() {
        // The comparison is by reference, so a null mode counts as enabled.
        return AppSettings.INSTANCE.getChartSettings().getWatermarkMode() != EWatermarkMode.NONE;
    }

    @Override
    public Object invoke() {
        return Boolean.valueOf(isWatermarkEnabled());
    }
}
