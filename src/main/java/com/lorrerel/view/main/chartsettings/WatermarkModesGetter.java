/*
 * Supplies the selectable values of the watermark mode list row: every EWatermarkMode constant in
 * declaration order, as a new list on each invoke, matching the order of WatermarkModeNamesGetter.
 */
package com.lorrerel.view.main.chartsettings;

import com.lorrerel.utils.enums.EWatermarkMode;

import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class WatermarkModesGetter extends Lambda implements Function0 {
    public static final WatermarkModesGetter INSTANCE = new WatermarkModesGetter();

    WatermarkModesGetter() {
        super(0);
    }

    public final List<EWatermarkMode> getWatermarkModes() {
        return ArraysKt.toList(EWatermarkMode.values());
    }

    @Override
    public Object invoke() {
        return getWatermarkModes();
    }
}
