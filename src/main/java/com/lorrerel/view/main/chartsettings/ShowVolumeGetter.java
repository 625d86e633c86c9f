/*
 * Supplies the show-volume check row with its state, read fresh from the chart settings in
 * AppSettings on each invoke and boxed for Function0.
 */
package com.lorrerel.view.main.chartsettings;

import com.lorrerel.core.app.settings.AppSettings;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ShowVolumeGetter extends Lambda implements Function0 {
    public static final ShowVolumeGetter INSTANCE = new ShowVolumeGetter();

    ShowVolumeGetter() {
        super(0);
    }

    public final boolean isShowVolume() {
        return AppSettings.INSTANCE.getChartSettings().isShowVolume();
    }

    @Override
    public Object invoke() {
        return Boolean.valueOf(isShowVolume());
    }
}
