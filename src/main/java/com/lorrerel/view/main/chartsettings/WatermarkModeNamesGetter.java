/*
 * Produces the display names for the watermark mode list row, one per EWatermarkMode constant,
 * built as a new list on each invoke.
 */
package com.lorrerel.view.main.chartsettings;

import com.lorrerel.utils.enums.EWatermarkMode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class WatermarkModeNamesGetter extends Lambda implements Function0 {
    public static final WatermarkModeNamesGetter INSTANCE = new WatermarkModeNamesGetter();

    WatermarkModeNamesGetter() {
        super(0);
    }

    public final List<String> getWatermarkModeNames() {
        EWatermarkMode[] modes = EWatermarkMode.values();
        Collection<String> modeNames = new ArrayList<>(modes.length);
        // values() gives declaration order, so the name at index i describes the same mode as
        // index i in WatermarkModesGetter's list.
        for (EWatermarkMode mode : modes) {
            modeNames.add(mode.modeName());
        }
        // The collection is an ArrayList, so this cast always succeeds.
        return (List<String>) modeNames;
    }

    @Override
    public Object invoke() {
        return getWatermarkModeNames();
    }
}
