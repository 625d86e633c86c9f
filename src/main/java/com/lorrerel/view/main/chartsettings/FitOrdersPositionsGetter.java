/*
 * Supplies the fit-orders-positions check row with its state, read fresh from the chart settings
 * in AppSettings on each invoke and boxed because Function0 returns Object.
 */
package com.lorrerel.view.main.chartsettings;

import com.lorrerel.core.app.settings.AppSettings;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class FitOrdersPositionsGetter extends Lambda implements Function0 {
    public static final FitOrdersPositionsGetter INSTANCE = new FitOrdersPositionsGetter();

    FitOrdersPositionsGetter() {
        super(0);
    }

    public final boolean isFitOrdersPositions() {
        return AppSettings.INSTANCE.getChartSettings().isFitOrdersPositions();
    }

    @Override
    public Object invoke() {
        return Boolean.valueOf(isFitOrdersPositions());
    }
}
