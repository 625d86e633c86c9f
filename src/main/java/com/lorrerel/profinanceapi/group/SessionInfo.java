/*
 * Reads the tick cost and lot size of one trading session as BigDecimal values.
 */
package com.lorrerel.profinanceapi.group;

import com.lorrerel.profinanceapi.pfix.group.PFixGroup;
import com.lorrerel.profinanceapi.pfix.messages.PFixMessageFactory;

/** A trading session of an expiration, kept as the server sends it. */
public class SessionInfo extends PFixGroup {
    public SessionInfo() {
        super(PFixMessageFactory.GROUP_SESSION);
    }

    /** What one tick of the contract is worth in the session, when the server gives it. */
    public java.math.BigDecimal getCommissionAmount() {
        // The value is cast to Double, so the wire field must be a Double. BigDecimal.valueOf
        // keeps its decimal text, and a missing field gives null.
        Object value = getFieldValue(com.lorrerel.profinanceapi.pfix.fields.PFixField.FIELD_TICK_COST);
        return value != null ? java.math.BigDecimal.valueOf((Double) value) : null;
    }

    /** What a price unit is worth: the contract size. */
    public java.math.BigDecimal getCommissionRate() {
        Object value = getFieldValue(com.lorrerel.profinanceapi.pfix.fields.PFixField.FIELD_LOT_SIZE);
        // Any number is widened to double first. For example, an integer 100 becomes the
        // BigDecimal 100.0, with scale 1.
        return value != null ? java.math.BigDecimal.valueOf(((Number) value).doubleValue()) : null;
    }
}
