/*
 * Lists the asset fields that a detail view can show, each tied to three Android resource ids: a
 * string resource for its label and the view ids of its key and value widgets. Each constant fixes
 * its ids at construction, and they are only read back through the getters; the companion looks a
 * constant up by name and returns null instead of throwing.
 */
package com.lorrerel.core.models.processors;

import com.lorrerel.brazil.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum AssetData {
        ASSET_NAME(R.string.al_name, R.id.id_asset_name_key, R.id.id_asset_name_value),
        DEF_SYMBOL(R.string.al_def_symbol, R.id.id_asset_def_symbol_key, R.id.id_asset_def_symbol_value),
        EXCHANGE(R.string.al_exchange, R.id.id_asset_trading_exchange_key, R.id.id_asset_trading_exchange_value),
        ACCOUNT(R.string.al_account, R.id.id_asset_account_key, R.id.id_asset_account_value),
        SOD_QTY(R.string.al_sod_qty, R.id.id_asset_sod_qty_key, R.id.id_asset_sod_qty_value),
        SOD_QTY_FOR_MA(R.string.al_sod_qty_for_ma, R.id.id_asset_sod_qty_for_ma_key, R.id.id_asset_sod_qty_for_ma_value),
        LIQ_RATE(R.string.al_liq_rate, R.id.id_asset_liq_rate_key, R.id.id_asset_liq_rate_value),
        INTRADAY_QTY(R.string.al_intraday_qty, R.id.id_asset_intraday_qty_key, R.id.id_asset_intraday_qty_value),
        AVAILABLE_QTY(R.string.al_available_qty, R.id.id_asset_available_qty_key, R.id.id_asset_available_qty_value),
        CURRENT_QTY(R.string.al_current_qty, R.id.id_asset_current_qty_key, R.id.id_asset_current_qty_value),
        CURRENT_PRICE(R.string.al_current_price, R.id.id_asset_current_price_key, R.id.id_asset_current_price_value),
        CURRENT_VALUE_FOR_SELL(R.string.al_current_value_for_sell, R.id.id_asset_current_value_for_sell_key, R.id.id_asset_current_value_for_sell_value),
        CURRENT_VALUE(R.string.al_current_value, R.id.id_asset_current_value_key, R.id.id_asset_current_value_value),
        SELL_EXCHANGE(R.string.al_sell_exchange, R.id.id_asset_sell_exchange_key, R.id.id_asset_sell_exchange_value);

        public final int getKeyResId() {
            return this.keyResId;
        }

        public final int getStrResId() {
            return this.strResId;
        }

        public final int getValueResId() {
            return this.valueResId;
        }

        /**
         * View id of the key widget; the constructor takes the label string first, then this id,
         * then the value id, so every constant's arguments must stay in that order.
         */
        private final int keyResId;
        private final int strResId;

        private final int valueResId;

    public static final class Companion {
            private Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }

            /**
             * Scans the constants in declaration order and returns the first whose name() equals
             * the argument exactly, case-sensitive; an unknown or null name gives null, unlike
             * valueOf, which throws. For example "LIQ_RATE" yields LIQ_RATE, while "liq_rate"
             * yields null.
             */
            public final AssetData valueOfOrNull( String name) {
                AssetData[] values = AssetData.values();
                int length = values.length;
                AssetData item =null;
                for (int i=0;  i<length; i++) {
                    item = values[i];
                    if (Intrinsics.areEqual(item.name(), name))
                        return item;
                }
                return null;
            }
        }

    private AssetData(int strResId, int keyResId, int valueResId) {
        this.strResId=strResId;
        this.keyResId=keyResId;
        this.valueResId=valueResId;
    }

    /**
     * Single shared lookup instance; the marker argument only selects the public constructor.
     */
    public static final  Companion Companion = new Companion(null);

    }
