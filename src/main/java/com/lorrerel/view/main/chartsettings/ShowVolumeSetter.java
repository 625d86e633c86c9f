/*
 * Change callback for the show-volume check row: it stores the unboxed checked state in the chart
 * settings and posts no event, unlike the orders and positions setters.
 */
package com.lorrerel.view.main.chartsettings;

import com.lorrerel.core.app.settings.AppSettings;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ShowVolumeSetter extends Lambda implements Function1 {
    public static final ShowVolumeSetter INSTANCE = new ShowVolumeSetter();

    ShowVolumeSetter() {
        super(1);
    }

    public final void setShowVolume(boolean checked) {
        AppSettings.INSTANCE.getChartSettings().setShowVolume(Boolean.valueOf(checked));
    }

    @Override
    public Object invoke(Object checked) {
        // A null or non-Boolean argument throws before anything is stored.
        setShowVolume(((Boolean) checked).booleanValue());
        return Unit.INSTANCE;
    }
}
