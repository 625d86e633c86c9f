/*
 * Maps PaletteColor constants to small case numbers so that code can switch on an int; the table
 * is sized to every PaletteColor constant and filled once when the class loads.
 */
package com.lorrerel.utils.styles;

import kotlin.Metadata;

@Metadata(mv = {1, 1, 15})
public final class ColorSwitchMap {
    // Switch case index for each PaletteColor, by ordinal.
    public static final int[] switchMap = new int[PaletteColor.values().length];

    static {
        // Each listed constant gets its own number from 1 to 17, so COLOR_5 maps to 5; any
        // constant not listed keeps Java's default of 0, a value no listed color uses.
        switchMap[PaletteColor.COLOR_1.ordinal()] = 1;
        switchMap[PaletteColor.COLOR_2.ordinal()] = 2;
        switchMap[PaletteColor.COLOR_3.ordinal()] = 3;
        switchMap[PaletteColor.COLOR_4.ordinal()] = 4;
        switchMap[PaletteColor.COLOR_5.ordinal()] = 5;
        switchMap[PaletteColor.COLOR_6.ordinal()] = 6;
        switchMap[PaletteColor.COLOR_7.ordinal()] = 7;
        switchMap[PaletteColor.COLOR_8.ordinal()] = 8;
        switchMap[PaletteColor.COLOR_9.ordinal()] = 9;
        switchMap[PaletteColor.COLOR_10.ordinal()] = 10;
        switchMap[PaletteColor.COLOR_11.ordinal()] = 11;
        switchMap[PaletteColor.COLOR_12.ordinal()] = 12;
        switchMap[PaletteColor.COLOR_13.ordinal()] = 13;
        switchMap[PaletteColor.COLOR_14.ordinal()] = 14;
        switchMap[PaletteColor.COLOR_15.ordinal()] = 15;
        switchMap[PaletteColor.COLOR_16.ordinal()] = 16;
        switchMap[PaletteColor.COLOR_17.ordinal()] = 17;
    }
}
