/*
 * Typed view of a risk-parameter group that holds a single numeric value.
 */
package com.lorrerel.profinanceapi.pfix.group;

import com.lorrerel.profinanceapi.pfix.fields.PFixField;
import com.lorrerel.profinanceapi.pfix.messages.PFixMessageFactory;

/** An additional parameter of a risk-plan entry: one value. */
public class GroupEntry extends PFixGroup {
    public GroupEntry() {
        super(PFixMessageFactory.GROUP_RISK_PARAM);
    }

    public double getValue() {
        // Returns NaN when the value field is absent; any stored Number is widened to double.
        return getDouble(PFixField.FIELD_PARAM_VALUE, Double.NaN);
    }
}
