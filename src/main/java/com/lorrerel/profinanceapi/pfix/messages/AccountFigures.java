/*
 * Builds an AssetAccountGroup from an account's message fields. A static table maps each money
 * field to the setter that stores it. read fills in the asset id and type, then walks the table
 * and copies every field the account carries. It calls recalculateValues last so that derived
 * figures come from the copied ones. Each call returns a new object and leaves earlier results
 * unchanged.
 */
package com.lorrerel.profinanceapi.pfix.messages;

import com.lorrerel.profinanceapi.asset.Account;
import com.lorrerel.profinanceapi.asset.AssetAccountGroup;
import com.lorrerel.profinanceapi.pfix.fields.PFixField;
import com.lorrerel.profinanceapi.plans.DataCache;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.ObjDoubleConsumer;

/** Makes an account's money figures (its AssetAccountGroup) of the fields of its message. */
public final class AccountFigures {
    /**
     * Filled once in the static block and only read afterwards. LinkedHashMap keeps the entry
     * order, so the setters run in the order listed. ObjDoubleConsumer takes a primitive double,
     * so each setter receives an unboxed value.
     */
    private static final Map<PFixField, ObjDoubleConsumer<AssetAccountGroup>> SETTERS = new LinkedHashMap<>();

    static {
        SETTERS.put(PFixField.FIELD_BALANCE, AssetAccountGroup::setBalance);
        SETTERS.put(PFixField.FIELD_STOCK_ORDERS_REQ, AssetAccountGroup::setStockOrdersReq);
        SETTERS.put(PFixField.FIELD_UNSETTLED_POSITIVE_PREMIUM, AssetAccountGroup::setUnsettledPositivePremium);
        SETTERS.put(PFixField.FIELD_UNSETTLED_PREMIUM_FROM_OPEN_SELL, AssetAccountGroup::setUnsettledPremiumFromOpenSell);
        SETTERS.put(PFixField.FIELD_BLOCKED_FOR_ORDERS, AssetAccountGroup::setBlockedForOrders);
        SETTERS.put(PFixField.FIELD_CURRENT_FUND_CAPITAL, AssetAccountGroup::setCurrentFundCapital);
        SETTERS.put(PFixField.FIELD_DAILY_GROSS_PL, AssetAccountGroup::setDailyGrossPL);
        SETTERS.put(PFixField.FIELD_BALANCE_PLUS_ALL_RISKS, AssetAccountGroup::setBalancePlusAllRisks);
        SETTERS.put(PFixField.FIELD_INITIAL_MARGIN_REQ_PERCENTS, AssetAccountGroup::setInitialMarginReqPercents);
        SETTERS.put(PFixField.FIELD_CASHE_BALANCE, AssetAccountGroup::setCasheBalance);
        SETTERS.put(PFixField.FIELD_INIT_MARGIN, AssetAccountGroup::setInitMargin);
        SETTERS.put(PFixField.FIELD_POSITION_VALUE, AssetAccountGroup::setPositionValue);
        SETTERS.put(PFixField.FIELD_PROJECTED_BALANCE, AssetAccountGroup::setProjectedBalance);
        SETTERS.put(PFixField.FIELD_NET_PL, AssetAccountGroup::setNetPL);
        SETTERS.put(PFixField.FIELD_OPTION_PREMIUM_REQ, AssetAccountGroup::setOptionPremiumReq);
        SETTERS.put(PFixField.FIELD_UNSETTLED_LOSS, AssetAccountGroup::setUnsettledLoss);
        SETTERS.put(PFixField.FIELD_OPTION_VALUE, AssetAccountGroup::setOptionValue);
        SETTERS.put(PFixField.FIELD_GROSS_PL, AssetAccountGroup::setGrossPL);
        SETTERS.put(PFixField.FIELD_PNL_FOR_MARGIN, AssetAccountGroup::setPnlForMargin);
        SETTERS.put(PFixField.FIELD_USED_UNSETTLED_NEGATIVE_CASH_FOR_STOCKS, AssetAccountGroup::setUsedUnsettledNegativeCashForStocks);
        SETTERS.put(PFixField.FIELD_BLOCKED_SUM, AssetAccountGroup::setBlockedSum);
        SETTERS.put(PFixField.FIELD_MARGIN_BEFORE_WARNING, AssetAccountGroup::setMarginBeforeWarning);
        SETTERS.put(PFixField.FIELD_BEGIN_BALANCE, AssetAccountGroup::setBeginBalance);
        SETTERS.put(PFixField.FIELD_MARGIN_WARNING, AssetAccountGroup::setMarginWarning);
        SETTERS.put(PFixField.FIELD_FUND_CAPITAL_GAIN, AssetAccountGroup::setFundCapitalGain);
        SETTERS.put(PFixField.FIELD_AVAILABLE_FUNDS, AssetAccountGroup::setAvailableFunds);
        SETTERS.put(PFixField.FIELD_UNUSED_UNSETTLED_NEGATIVE_CASH_FOR_STOCKS, AssetAccountGroup::setUnusedUnsettledNegativeCashForStocks);
        SETTERS.put(PFixField.FIELD_WITHDRAWABLE_UNSETTLED_COLLATERAL, AssetAccountGroup::setWithdrawableUnsettledCollateral);
        SETTERS.put(PFixField.FIELD_BLOCKED_FOR_STOCKS, AssetAccountGroup::setBlockedForStocks);
        SETTERS.put(PFixField.FIELD_WITHDRAWAL_AVAILABLE, AssetAccountGroup::setWithdrawalAvailable);
    }

    /**
     * Prevents instances; read is static.
     */
    private AccountFigures() {
    }

    /** The figures the account sends, in its asset, with the ones recalculateValues derives of them. */
    public static AssetAccountGroup read(Account account, DataCache cache) {
        AssetAccountGroup figures = new AssetAccountGroup();
        // Set first, so the asset id and type are in place before any setter or recalculateValues
        // runs.
        figures.setAssetID(account.getAssetTypeId());
        // The asset type is looked up in the cache by the same asset type id.
        figures.setAssetType(cache.getAssetTypes().get(account.getAssetTypeId()));
        for (Map.Entry<PFixField, ObjDoubleConsumer<AssetAccountGroup>> setter : SETTERS.entrySet()) {
            // A field the account does not carry gives null, and its setter is skipped. That
            // figure stays as a new AssetAccountGroup has it.
            Object value = account.getFieldValue(setter.getKey());
            if (value != null) {
                // The stored value must be a Double, or the cast throws ClassCastException. For
                // example, an account carrying only a balance of 1000.0 gets setBalance(figures,
                // 1000.0), and the other 29 setters are skipped.
                setter.getValue().accept(figures, (Double) value);
            }
        }
        // Runs after every sent figure is set, so whatever it derives uses the values just read.
        figures.recalculateValues(account);
        return figures;
    }
}
