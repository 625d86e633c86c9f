/*
 * Maps each quote figure shown for a symbol to three Android resource IDs: a string resource for
 * its label, a view ID for the label's view and a view ID for the value's view. Each constant
 * passes its IDs to the constructor, which stores them in final fields that the getters return
 * unchanged. The nested lookup, reached through the static Companion instance, turns a constant's
 * name back into the constant, giving null where Enum.valueOf would throw.
 */
package com.lorrerel.core.models.processors;

import com.lorrerel.brazil.R;

public enum QuoteField {
    /**
     * Arguments are positional in the constructor's order: label string resource, then key view
     * ID, then value view ID.
     */
    BID(R.string.wl_bid, R.id.id_symbol_info_bid_key, R.id.id_symbol_info_bid_value),
    ASK(R.string.wl_ask, R.id.id_symbol_info_ask_key, R.id.id_symbol_info_ask_value),

    CHANGE(R.string.wl_change, R.id.id_symbol_info_change_key, R.id.id_symbol_info_change_value),
    CHANGE_PERCENT(R.string.wl_change_percent, R.id.id_symbol_info_change_percent_key,
            R.id.id_symbol_info_change_percent_value),
    LAST(R.string.wl_last, R.id.id_symbol_info_last_key, R.id.id_symbol_info_last_value),
    SPREAD(R.string.wl_spread, R.id.id_symbol_info_spread_key, R.id.id_symbol_info_spread_value),
    VOLUME(R.string.wl_volume, R.id.id_symbol_info_volume_key, R.id.id_symbol_info_volume_value),
    OPEN(R.string.wl_open, R.id.id_symbol_info_open_key, R.id.id_symbol_info_open_value),
    HIGH(R.string.wl_high, R.id.id_symbol_info_high_key, R.id.id_symbol_info_high_value),
    LOW(R.string.wl_low, R.id.id_symbol_info_low_key, R.id.id_symbol_info_low_value),
    PREV_CLOSE(R.string.wl_prev_close, R.id.id_symbol_info_prev_close_key,
            R.id.id_symbol_info_prev_close_value),
    TICKS(R.string.wl_ticks, R.id.id_symbol_info_ticks_key, R.id.id_symbol_info_ticks_value),
    SETTLEMENT_PRICE(R.string.wl_settlement_price,
            R.id.id_symbol_info_settlement_price_key, R.id.id_symbol_info_settlement_price_value),
    PREV_SETTLEMENT_PRICE(R.string.wl_prev_day_settl_price,
            R.id.id_symbol_info_prev_settlement_price_key,
            R.id.id_symbol_info_prev_settlement_price_value),
    TRADED_VALUE(R.string.wl_traded_value, R.id.id_symbol_info_traded_value_key,
            R.id.id_symbol_info_traded_value_value),
    OFF_EXCH_VOLUME(R.string.wl_off_exch_volume,
            R.id.id_symbol_info_off_exch_volume_key, R.id.id_symbol_info_off_exch_volume_value),
    OFF_EXCH_VALUE(R.string.wl_off_exch_value, R.id.id_symbol_info_off_exch_value_key,
            R.id.id_symbol_info_off_exch_value_value),
    INDICATIVE_AUCTION_PRICE(R.string.wl_indicative_auction_price,
            R.id.id_symbol_info_indicative_auction_price_key,
            R.id.id_symbol_info_indicative_auction_price_value),
    AUCTION_END_TIME(R.string.wl_auction_end_time, R.id.id_symbol_info_auction_end_time_key,
            R.id.id_symbol_info_auction_end_time_value),
    REMAINING_QTY(R.string.wl_remaining_qty, R.id.id_symbol_info_remaining_qty_key,
            R.id.id_symbol_info_remaining_qty_value),
    REMAINING_QTY_SIDE(R.string.wl_remaining_qty_side,
            R.id.id_symbol_info_remaining_qty_side_key,
            R.id.id_symbol_info_remaining_qty_side_value),
    FIFTY_TWO_WH(R.string.wl_52wh, R.id.id_symbol_info_52wh, R.id.id_symbol_info_52wh_value),
    FIFTY_TWO_WL(R.string.wl_52wl, R.id.id_symbol_info_52wl, R.id.id_symbol_info_52wl_value),
    DPR(R.string.wl_dpr, R.id.id_symbol_info_dpr, R.id.id_symbol_info_dpr_value);

    /**
     * A string resource ID for the label text, unlike the two R.id view IDs that follow.
     */
    private final int strResId;
    private final int keyResId;
    private final int valueResId;

    QuoteField(final int strResId,
               final int keyResId,
               final int valueResId) {
        this.strResId = strResId;
        this.keyResId = keyResId;
        this.valueResId = valueResId;
    }

    public final int getKeyResId() {
        return keyResId;
    }

    public final int getStrResId() {
        return strResId;
    }

    public final int getValueResId() {
        return valueResId;
    }

    /**
     * A static field lets callers reach the lookup without any enum constant; the private
     * constructor keeps this the only instance.
     */
    public static final QuoteFieldLookup Companion = new QuoteFieldLookup();

    public static final class QuoteFieldLookup {
        private QuoteFieldLookup() {
        }

        /**
         * Returns the constant of {@link QuoteField} whose name equals the given one,
         * or null if there is no constant with that name.
         *
         * @param name of a {@link QuoteField}.
         */
        public final QuoteField valueOfOrNull(String name) {
            // values() returns a new array in declaration order on each call, so the scan is
            // linear in the number of constants; names are unique, so at most one constant can
            // match.
            for (QuoteField quoteField : QuoteField.values()) {
                // equals is called on the constant's name, not on the argument, so a null name
                // compares unequal and ends in null instead of throwing; matching is
                // case-sensitive, so "bid" does not find BID.
                if (quoteField.name().equals(name)) {
                    return quoteField;
                }
            }
            // Reached for null, empty or unknown names such as "bid".
            return null;
        }
    }
}
