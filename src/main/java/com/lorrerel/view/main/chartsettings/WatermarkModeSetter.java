/*
 * Selection callback for the watermark mode list row: it stores the chosen mode in the chart
 * settings, then posts a ChangeSettings event and returns Unit.
 */
package com.lorrerel.view.main.chartsettings;

import com.lorrerel.core.app.events.DefaultApiSettings;
import com.lorrerel.core.app.settings.AppSettings;
import com.lorrerel.core.models.data.ChangeSettings;
import com.lorrerel.utils.enums.EWatermarkMode;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class WatermarkModeSetter extends Lambda implements Function1 {
    public static final WatermarkModeSetter INSTANCE = new WatermarkModeSetter();

    WatermarkModeSetter() {
        super(1);
    }

    public final void setWatermarkMode(EWatermarkMode mode) {
        AppSettings.INSTANCE.getChartSettings().setWatermarkMode(mode);
        // Posted after the store, so a handler that reads the mode finds the new value.
        DefaultApiSettings.INSTANCE.post(new ChangeSettings());
    }

    @Override
    public Object invoke(Object mode) {
        // A null argument passes the cast and is stored as is; any other type throws.
        setWatermarkMode((EWatermarkMode) mode);
        return Unit.INSTANCE;
    }
}
