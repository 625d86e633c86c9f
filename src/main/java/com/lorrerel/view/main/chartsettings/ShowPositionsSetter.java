/*
 * Change callback for the show-positions check row: it stores the unboxed checked state in the
 * chart settings, then posts a ChartPopulateToolsEvent and returns Unit.
 */
package com.lorrerel.view.main.chartsettings;

import com.lorrerel.core.app.events.DefaultApiSettings;
import com.lorrerel.core.app.settings.AppSettings;
import com.lorrerel.core.models.data.ChartPopulateToolsEvent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ShowPositionsSetter extends Lambda implements Function1 {
    public static final ShowPositionsSetter INSTANCE = new ShowPositionsSetter();

    ShowPositionsSetter() {
        super(1);
    }

    public final void setShowPositions(boolean checked) {
        AppSettings.INSTANCE.getChartSettings().setShowPositions(Boolean.valueOf(checked));
        // Posted after the store, so a handler that reads the setting finds the new value.
        DefaultApiSettings.INSTANCE.post(new ChartPopulateToolsEvent());
    }

    @Override
    public Object invoke(Object checked) {
        // A null or non-Boolean argument throws before anything is stored or posted.
        setShowPositions(((Boolean) checked).booleanValue());
        return Unit.INSTANCE;
    }
}
