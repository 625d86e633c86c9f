package com.lorrerel.view.main.chartsettings;

import c.a.g;

import com.lorrerel.utils.enums.EWatermarkMode;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class WatermarkModesGetter extends Lambda implements Function0 {
    public static final WatermarkModesGetter INSTANCE = new WatermarkModesGetter();

    WatermarkModesGetter() {
        super(0);
    }

    /**
     * Built from EWatermarkMode.values(), so adding an enum constant also adds a selectable mode.
     */
    public final List<EWatermarkMode> getWatermarkModes() {
        return g.j(EWatermarkMode.values());
    }

    @Override
    public Object invoke() {
        return getWatermarkModes();
    }
}
