/*
 * Reads one risk-plan entry through getters over its PFix fields. The key getters (instrument,
 * contract, group, symbol, product type) fall back to -1, and the trading mode falls back to 0.
 * Each setting getter returns a boxed value taken straight from its field, so an absent setting
 * stays distinct from false or zero. Nested extra parameters come out as a list of group entries.
 */
package com.lorrerel.profinanceapi.group;

import com.lorrerel.profinanceapi.pfix.fields.PFixField;
import com.lorrerel.profinanceapi.pfix.group.GroupEntry;
import com.lorrerel.profinanceapi.pfix.group.PFixGroup;
import com.lorrerel.profinanceapi.pfix.messages.PFixMessageFactory;

import java.util.List;

/** An entry of a risk plan; its ids are -1 for any, and a setting it leaves out is null. */
public class RiskPlanEntryMessage extends PFixGroup {
    public RiskPlanEntryMessage() {
        super(PFixMessageFactory.GROUP_RISK_PLAN_ENTRY);
    }

    /**
     * Each key getter uses -1 as its absent value, so code that matches an entry must treat -1 as
     * a wildcard and not as an id.
     */
    public int getInstrumentId() {
        return getInt(PFixField.FIELD_INSTRUMENT_ID, -1);
    }

    public long getContractId() {
        return getLong(PFixField.FIELD_CONTRACT_ID, -1);
    }

    public int getInstrumentGroupId() {
        return getInt(PFixField.FIELD_GROUP_ID, -1);
    }

    public long getSymbolId() {
        return getLong(PFixField.FIELD_SYMBOL_ID, -1);
    }

    public int getProductType() {
        return getInt(PFixField.FIELD_PRODUCT_TYPE, -1);
    }

    /** The trading mode the entry is for: 0, 1 intraday or 2 delivery. */
    public int getKeyType() {
        // 0 when absent, the value that EProductType.fromValue maps to GENERAL.
        return getInt(PFixField.FIELD_TRADING_MODE, 0);
    }

    /**
     * Null means the entry leaves trading permission unset; it does not mean trading is forbidden.
     */
    public Boolean getTradingAllowed() {
        return (Boolean) getFieldValue(PFixField.FIELD_TRADING_ALLOWED);
    }

    /**
     * The margin getters return boxed doubles so that an unset margin differs from 0.0.
     */
    public Double getMarginCoefficient() {
        return getDouble(PFixField.FIELD_MARGIN_COEFFICIENT);
    }

    public Boolean getMarginEnabled() {
        return (Boolean) getFieldValue(PFixField.FIELD_MARGIN_ENABLED);
    }

    /**
     * Quantity limits are cast to Integer, so the wire value must already be an Integer.
     */
    public Integer getMaxPositionQuantity() {
        return (Integer) getFieldValue(PFixField.FIELD_MAX_POSITION_QUANTITY);
    }

    public Double getMaintenanceMargin() {
        return getDouble(PFixField.FIELD_MAINTENANCE_MARGIN);
    }

    public Byte getMarginType() {
        // Any numeric wire type is narrowed to a Byte, and null stays null.
        Number type = (Number) getFieldValue(PFixField.FIELD_MARGIN_TYPE);
        return type == null ? null : type.byteValue();
    }

    public Boolean getShortPositionsAllowed() {
        return (Boolean) getFieldValue(PFixField.FIELD_SHORT_POSITIONS_ALLOWED);
    }

    public Double getInitialMargin() {
        return getDouble(PFixField.FIELD_INITIAL_MARGIN);
    }

    public Integer getMaxOrderQuantity() {
        return (Integer) getFieldValue(PFixField.FIELD_MAX_ORDER_QUANTITY);
    }

    public Integer getMinOrderQuantity() {
        return (Integer) getFieldValue(PFixField.FIELD_MIN_ORDER_QUANTITY);
    }

    public Boolean getMarketOrdersAllowed() {
        return (Boolean) getFieldValue(PFixField.FIELD_MARKET_ORDERS_ALLOWED);
    }

    public Boolean getLimitOrdersAllowed() {
        return (Boolean) getFieldValue(PFixField.FIELD_LIMIT_ORDERS_ALLOWED);
    }

    public Boolean getStopOrdersAllowed() {
        return (Boolean) getFieldValue(PFixField.FIELD_STOP_ORDERS_ALLOWED);
    }

    public Boolean getStopLimitOrdersAllowed() {
        return (Boolean) getFieldValue(PFixField.FIELD_STOP_LIMIT_ORDERS_ALLOWED);
    }

    public Boolean getPartialCloseAllowed() {
        return (Boolean) getFieldValue(PFixField.FIELD_PARTIAL_CLOSE_ALLOWED);
    }

    public Boolean getDayOrdersAllowed() {
        return (Boolean) getFieldValue(PFixField.FIELD_DAY_ORDERS_ALLOWED);
    }

    public Boolean getGtcOrdersAllowed() {
        return (Boolean) getFieldValue(PFixField.FIELD_GTC_ORDERS_ALLOWED);
    }

    /**
     * Cast straight to Byte, unlike getMarginType, so the wire value must already be a Byte.
     */
    public Byte getLeverageType() {
        return (Byte) getFieldValue(PFixField.FIELD_LEVERAGE_TYPE);
    }

    /** A RiskPlanCalcType ordinal. */
    public Byte getCalcType() {
        // Like getLeverageType, this needs a Byte on the wire.
        return (Byte) getFieldValue(PFixField.FIELD_CALC_TYPE);
    }

    public Boolean getHedgingAllowed() {
        return (Boolean) getFieldValue(PFixField.FIELD_HEDGING_ALLOWED);
    }

    public List<GroupEntry> getAdditionalParams() {
        // The nested extra risk parameters, returned as generic group entries.
        return getGroupList(PFixMessageFactory.GROUP_RISK_PARAM);
    }
}
