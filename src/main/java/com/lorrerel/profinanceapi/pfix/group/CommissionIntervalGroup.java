/*
 * Reads one band's limits, value and operation code from its fields. Every getter falls back to a
 * default for an absent field, so callers never get null.
 */
package com.lorrerel.profinanceapi.pfix.group;

import com.lorrerel.profinanceapi.models.commission.CommissionOperationType;
import com.lorrerel.profinanceapi.pfix.fields.PFixField;
import com.lorrerel.profinanceapi.pfix.messages.PFixMessageFactory;

/** An amount band of a commission: it applies from fromAmount up to, not including, toAmount (-1 none). */
public class CommissionIntervalGroup extends PFixGroup {
    public CommissionIntervalGroup() {
        super(PFixMessageFactory.GROUP_COMMISSION_INTERVAL);
    }

    public double getFromAmount() {
        return getDouble(PFixField.FIELD_FROM_AMOUNT, 0);
    }

    public double getToAmount() {
        // Returns -1 when the field is absent, which means the band has no upper end.
        return getDouble(PFixField.FIELD_TO_AMOUNT, -1);
    }

    /** A CommissionOperationType code; ALL when the server names none. */
    public byte getOperationType() {
        // The default is the ordinal of ALL, so ALL's position in the enum decides the code that
        // an absent field maps to.
        return ((Number) getUnnecessaryFieldValue(PFixField.FIELD_OPERATION_TYPE, (byte) CommissionOperationType.ALL.ordinal())).byteValue();
    }

    public double getValue() {
        // Returns NaN when the field is absent. Any arithmetic with NaN gives NaN, so test it with
        // Double.isNaN before using it.
        return getDouble(PFixField.FIELD_COMMISSION_VALUE, Double.NaN);
    }

    /** NaN for no limit. */
    public double getMinValue() {
        return getDouble(PFixField.FIELD_MIN_VALUE, Double.NaN);
    }

    public double getMaxValue() {
        // Returns NaN when the field is absent, meaning no limit, as with getMinValue.
        return getDouble(PFixField.FIELD_MAX_VALUE, Double.NaN);
    }
}
