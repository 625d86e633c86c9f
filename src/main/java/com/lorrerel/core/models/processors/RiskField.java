/*
 * Maps each margin and risk figure to a label string resource and the view IDs of its key and
 * value views, stored per constant by the constructor and returned by the getters. The static
 * Companion holds the single lookup object, which finds a constant by its exact name and yields
 * null rather than an exception when none matches.
 */
package com.lorrerel.core.models.processors;

import com.lorrerel.brazil.R;

public enum RiskField {
    /**
     * Positional arguments in the constructor's order: label string resource, key view ID, value
     * view ID.
     */
    BALANCE(R.string.margin_balance, R.id.id_margin_balance_key,
            R.id.id_margin_balance_value),
    AVAILABLE_FUNDS(R.string.margin_availible_funds, R.id.id_margin_available_funds_key,
            R.id.id_margin_available_funds_value),
    MARGIN_AVAILABLE(R.string.margin_margin_availible, R.id.id_margin_margin_available_key,
            R.id.id_margin_margin_available_value),
    INIT_MARGIN(R.string.margin_init_margin, R.id.id_margin_init_margin_key,
            R.id.id_margin_init_margin_value),
    MAINT_MARGIN(R.string.margin_maint_margin, R.id.id_margin_maint_margin_key,
            R.id.id_margin_maint_margin_value),
    WARN_MARGIN(R.string.margin_warn_margin, R.id.id_margin_warn_margin_key,
            R.id.id_margin_warn_margin_value),
    IMPLICIT_ON_PORTFOLIO(R.string.margin_impact_on_portfolio,
            R.id.id_margin_implicit_on_portfolio_key,
            R.id.id_margin_implicit_on_portfolio_value),
    AFTER_TRADE_FUNDS(R.string.margin_after_trade_funds,
            R.id.id_margin_after_trade_funds_key,
            R.id.id_margin_after_trade_funds_value),
    BLOCKING_FOR_STOCKS(R.string.margin_blockedForStocksNew,
            R.id.id_margin_blocking_for_stocks_key,
            R.id.id_margin_blocking_for_stocks_value),
    SPREAD_INIT_LOSS(R.string.margin_spread_in_loss,
            R.id.id_margin_spread_init_loss_key,
            R.id.id_margin_spread_init_loss_value),
    PL_PER_TICK(R.string.margin_pLPerTick,
            R.id.id_margin_pl_per_tick_key,
            R.id.id_margin_pl_per_tick_value),
    SHORT_POSITION_ALLOW(R.string.margin_allow_short_position,
            R.id.id_margin_short_position_allow_key,
            R.id.id_margin_short_position_allow_value);

    /**
     * A string resource ID for the label, while the other two fields hold R.id view IDs.
     */
    private final int strResId;
    private final int keyResId;
    private final int valueResId;

    RiskField(final int strResId,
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
     * The only instance of the lookup, since its constructor is private.
     */
    public static final RiskFieldLookup Companion = new RiskFieldLookup();

    public static final class RiskFieldLookup {
        private RiskFieldLookup() {
        }

        /**
         * Returns the constant of {@link RiskField} whose name equals the given one,
         * or null if there is no constant with that name.
         *
         * @param name of a {@link RiskField}.
         */
        public final RiskField valueOfOrNull(String name) {
            // Scans constants in declaration order and returns the first whose name matches
            // exactly.
            for (RiskField riskField : RiskField.values()) {
                // Because equals runs on the constant's name, a null argument never throws and
                // falls through like an unknown name.
                if (riskField.name().equals(name)) {
                    return riskField;
                }
            }
            // For example, "balance" returns null because the comparison is case-sensitive.
            return null;
        }
    }
}
