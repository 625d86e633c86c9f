/*
 * Supplies the show-orders check row with its state, read fresh from the chart settings in
 * AppSettings on each invoke and boxed for Function0.
 */
package com.lorrerel.view.main.chartsettings;

import com.lorrerel.core.app.settings.AppSettings;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ShowOrdersGetter extends Lambda implements Function0 {
    public static final ShowOrdersGetter INSTANCE = new ShowOrdersGetter();

    ShowOrdersGetter() {
        super(0);
    }

    public final boolean isShowOrders() {
        return AppSettings.INSTANCE.getChartSettings().isShowOrders();
    }

    @Override
    public Object invoke() {
        return Boolean.valueOf(isShowOrders());
    }
}
