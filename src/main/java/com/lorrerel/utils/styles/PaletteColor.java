/*
 * Lists the colours a colour setting can offer and gives each one's ARGB value. getColor finds the
 * case through ColorSwitchMap.switchMap at the constant's ordinal.
 */
package com.lorrerel.utils.styles;

/** The colours a colour setting offers. */
public enum PaletteColor {
    COLOR_1, COLOR_2, COLOR_3, COLOR_4, COLOR_5, COLOR_6, COLOR_7, COLOR_8, COLOR_9,
    COLOR_10, COLOR_11, COLOR_12, COLOR_13, COLOR_14, COLOR_15, COLOR_16, COLOR_17;

    /** The colour, as ARGB. */
    public int getColor() {
        // The case number comes from ColorSwitchMap.switchMap at this ordinal, not from the
        // ordinal itself. A number outside 1 to 17 falls to the default value.
        switch (ColorSwitchMap.switchMap[ordinal()]) {
            case 1: return 0xFFF44336;
            case 2: return 0xFFE91E63;
            case 3: return 0xFF9C27B0;
            case 4: return 0xFF673AB7;
            case 5: return 0xFF3F51B5;
            case 6: return 0xFF2196F3;
            case 7: return 0xFF03A9F4;
            case 8: return 0xFF00BCD4;
            case 9: return 0xFF009688;
            case 10: return 0xFF4CAF50;
            case 11: return 0xFF8BC34A;
            case 12: return 0xFFCDDC39;
            case 13: return 0xFFFFEB3B;
            case 14: return 0xFFFFC107;
            case 15: return 0xFFFF9800;
            case 16: return 0xFF9E9E9E;
            case 17: return 0xFF212121;
            default: return 0xFF000000;
        }
    }
}
