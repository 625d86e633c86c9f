/*
 * Supplies the show-positions check row with its state, read fresh from the chart settings in
 * AppSettings on each invoke and boxed for Function0.
 */
package com.lorrerel.view.main.chartsettings;

import com.lorrerel.core.app.settings.AppSettings;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ShowPositionsGetter extends Lambda implements Function0 {
    public static final ShowPositionsGetter INSTANCE = new ShowPositionsGetter();

    ShowPositionsGetter() {
        super(0);
    }

    public final boolean isShowPositions() {
        return AppSettings.INSTANCE.getChartSettings().isShowPositions();
    }

    @Override
    public Object invoke() {
        return Boolean.valueOf(isShowPositions());
    }
}
