/*
 * Maps each chart crosshair readout (open, high, low, close and high minus low) to the string
 * resource of its label. The Companion adds a name lookup that returns null where valueOf would
 * throw.
 */
package com.lorrerel.core.models.processors;

import com.lorrerel.brazil.R;

public enum ChartCrosshairInfoData {
    OPEN(R.string.chart_cursor_information_open),
    HIGH(R.string.chart_cursor_information_high),
    LOW(R.string.chart_cursor_information_low),
    CLOSE(R.string.chart_cursor_information_close),
    HIGH_MINUS_LOW(R.string.chart_cursor_information_high_minus_low);

    /**
     * Single shared instance through which callers reach valueOfOrNull.
     */
    public static final ChartCrosshairInfoData.Companion Companion = new ChartCrosshairInfoData.Companion();
    /**
     * Label string resource id for this readout.
     */
    private final int strResId;

    private ChartCrosshairInfoData(int strResId) {
        this.strResId = strResId;
    }

    public final int getStrResId() {
        return this.strResId;
    }

    public static final class Companion {
        private Companion() {
        }

        // Returns the constant with the given name, or null if there is none
        public final ChartCrosshairInfoData valueOfOrNull(String name) {
            ChartCrosshairInfoData result = null;
            // A null name returns null instead of failing on equals.
            if (name == null) {
                return null;
            }
            // Linear, case-sensitive scan: "CLOSE" finds CLOSE, while "close" or "" yields null.
            for (ChartCrosshairInfoData item : ChartCrosshairInfoData.values()) {
                if (item.name().equals(name)) {
                    result = item;
                    break;
                }
            }
            return result;
        }
    }
}
