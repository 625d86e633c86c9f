/*
 * Reads the two optional keys of a custodial fee group.
 */
package com.lorrerel.profinanceapi.group;

import com.lorrerel.profinanceapi.pfix.fields.PFixField;
import com.lorrerel.profinanceapi.pfix.group.PFixGroup;
import com.lorrerel.profinanceapi.pfix.messages.PFixMessageFactory;

/** A fee group of a custodial plan, for an instrument, an instrument type, or neither. */
public class CustodialGroupBean extends PFixGroup {
    public CustodialGroupBean() {
        super(PFixMessageFactory.GROUP_CUSTODIAL);
    }

    /**
     * Both getters return null rather than a default when the key is absent, so callers can tell a
     * missing key apart from any real id.
     */
    public Integer getInstrumentId() {
        return (Integer) getFieldValue(PFixField.FIELD_INSTRUMENT_ID);
    }

    public Integer getInstrumentTypeId() {
        return (Integer) getFieldValue(PFixField.FIELD_INSTRUMENT_TYPE_ID);
    }
}
