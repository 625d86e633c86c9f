/*
 * Base for contract groups. Subclasses pass their group id to the constructor. The getters read
 * shared fields: some fall back to a default when the field is absent, others return null.
 */
package com.lorrerel.profinanceapi.pfix.group;

import com.lorrerel.profinanceapi.pfix.fields.PFixField;

/** What instruments, their expirations and their option contracts all carry: names, tick size, precision and quote source. */
public abstract class NamedContractGroup extends PFixGroup {
    protected NamedContractGroup(int groupId) {
        super(groupId);
    }

    public String getName() {
        return (String) getUnnecessaryFieldValue(PFixField.FIELD_NAME, "");
    }

    public String getShortName() {
        // Falls back to getName, which itself falls back to "", so the result is never null.
        // getName is evaluated on every call, even when a short name is present.
        return (String) getUnnecessaryFieldValue(PFixField.FIELD_SHORT_NAME, getName());
    }

    public String getDescription() {
        return getString(PFixField.FIELD_DESCRIPTION);
    }

    public String getAlias() {
        return getString(PFixField.FIELD_ALIAS);
    }

    public Double getTickSize() {
        return getDouble(PFixField.FIELD_TICK_SIZE);
    }

    public Integer getPrecision() {
        // Returns null when absent; a stored value must be an Integer, or the cast throws
        // ClassCastException.
        return (Integer) getFieldValue(PFixField.FIELD_PRECISION);
    }

    public int getQuoteId() {
        // Returns -100 when the field is absent.
        return getInt(PFixField.FIELD_QUOTE_ID, -100);
    }

    public String getQuoteSource() {
        return getString(PFixField.FIELD_QUOTE_SOURCE);
    }
}
