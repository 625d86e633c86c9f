/*
 * Reads a position report into typed values, building the SymbolID from four fields and mapping
 * the state number to PositionState.
 */
package com.lorrerel.profinanceapi.feedmodels;

import com.lorrerel.profinanceapi.models.enums.PositionState;
import com.lorrerel.profinanceapi.models.keys.SymbolID;
import com.lorrerel.profinanceapi.pfix.fields.PFixField;
import com.lorrerel.profinanceapi.pfix.messages.BasePositionMessage;

/** A position of an account as the server reports it; its amount 0 closes it. A field left out keeps the client's value. */
public final class PositionMessage extends BasePositionMessage {
    public SymbolID getSymbolID() {
        Object contract = getFieldValue(PFixField.FIELD_CONTRACT_ID);
        // Null without a contract id. Otherwise the route, continuous flag and trading mode pass
        // 0, false and 0 as fallbacks.
        return contract == null ? null : new SymbolID(getInt(PFixField.FIELD_ROUTE_ID, 0), (Long) contract,
                (Boolean) getUnnecessaryFieldValue(PFixField.FIELD_CONTINUOUS, false), getInt(PFixField.FIELD_TRADING_MODE, 0));
    }

    public long getPositionId() {
        // Passes -1 as the fallback, as getParentPositionId does for the parent.
        return getLong(PFixField.FIELD_POSITION_ID, -1);
    }

    public long getParentPositionId() {
        return getLong(PFixField.FIELD_PARENT_POSITION_ID, -1);
    }

    public Long getStopLossOrderId() {
        return (Long) getFieldValue(PFixField.FIELD_SL_ORDER_ID);
    }

    public Long getTakeProfitOrderId() {
        return (Long) getFieldValue(PFixField.FIELD_TP_ORDER_ID);
    }

    public Double getOpenPrice() {
        return getDouble(PFixField.FIELD_PRICE);
    }

    public Double getAccruedInterest() {
        return null;
    }

    public Double getMargin() {
        return null;
    }

    public Double getCommission() {
        return null;
    }

    public Double getSwaps() {
        return null;
    }

    public Long getOpenTime() {
        return (Long) getFieldValue(PFixField.FIELD_OPEN_DATE);
    }

    public PositionState getState() {
        // The field holds a PositionState ordinal, with 0 as the fallback, so reordering that
        // enum's constants changes which state a stored number means.
        return PositionState.values()[getInt(PFixField.FIELD_POSITION_STATE, 0)];
    }
}
