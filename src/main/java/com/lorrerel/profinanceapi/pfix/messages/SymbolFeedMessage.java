/*
 * Base of the per-symbol feed messages. Subclasses pass their feed type to the constructor, and
 * the shared getters here name the symbol by quote route and contract and read its sequence and
 * time.
 */
package com.lorrerel.profinanceapi.pfix.messages;

import com.lorrerel.profinanceapi.feedmodels.AbstractPFSFeedMessage;
import com.lorrerel.profinanceapi.models.keys.SymbolID;
import com.lorrerel.profinanceapi.pfix.fields.PFixField;

/** A feed message of one symbol on its quote route; an absent field leaves the value it carries unchanged. */
public abstract class SymbolFeedMessage extends AbstractPFSFeedMessage {
    protected SymbolFeedMessage(int feedMessageType) {
        setFeedMessageType(feedMessageType);
    }

    /** The quote route. */
    public int getRouteId() {
        return getInt(PFixField.FIELD_ROUTE_ID, 0);
    }

    /** The instrument or contract. */
    public long getInstrumentId() {
        return getLong(PFixField.FIELD_CONTRACT_ID, 0);
    }

    public SymbolID getSymbolId() {
        // Both ids default to 0 when absent, so the key is then built from zeros rather than
        // failing.
        return new SymbolID(getRouteId(), getInstrumentId(), false, 0);
    }

    public Short getSequence() {
        Object value = getFieldValue(PFixField.FIELD_SEQUENCE);
        // shortValue keeps only the low 16 bits, so a sequence of 40000 reads as -25536.
        return value == null ? null : ((Number) value).shortValue();
    }

    /** The time in ms. */
    public Long getTime() {
        return getNullableLong(PFixField.FIELD_TIME);
    }

    protected final Long getNullableLong(PFixField field) {
        // The value must be a Number; longValue widens or narrows whatever numeric type it has,
        // and an absent field gives null.
        Object value = getFieldValue(field);
        return value == null ? null : ((Number) value).longValue();
    }
}
