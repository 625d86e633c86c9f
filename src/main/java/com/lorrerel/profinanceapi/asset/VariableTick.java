/*
 * Wraps a GROUP_VARIABLE_TICK protocol group holding a band's starting price and its pip size.
 */
package com.lorrerel.profinanceapi.asset;

import com.lorrerel.profinanceapi.pfix.fields.PFixField;
import com.lorrerel.profinanceapi.pfix.group.PFixGroup;
import com.lorrerel.profinanceapi.pfix.messages.PFixMessageFactory;

/** A price band of an instrument: from its price on, prices move by its pip size. */
public class VariableTick extends PFixGroup {
    public VariableTick() {
        super(PFixMessageFactory.GROUP_VARIABLE_TICK);
    }

    /**
     * Stores the two values in FIELD_PRICE and FIELD_TICK_SIZE, the fields the getters below read
     * back.
     */
    public VariableTick(double fromPrice, double pipSize) {
        this();
        setFieldValue(PFixField.FIELD_PRICE, fromPrice);
        setFieldValue(PFixField.FIELD_TICK_SIZE, pipSize);
    }

    public double getFromPrice() {
        return getDouble(PFixField.FIELD_PRICE);
    }

    public double getPipSize() {
        return getDouble(PFixField.FIELD_TICK_SIZE);
    }
}
