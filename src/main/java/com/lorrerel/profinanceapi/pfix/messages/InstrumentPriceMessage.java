/*
 * Exposes the previous session's bid high, low and close and its ask high and low, along with the
 * symbol's display name and price precision, all read from the decoded fields on demand.
 */
package com.lorrerel.profinanceapi.pfix.messages;

import com.lorrerel.profinanceapi.pfix.fields.PFixField;

/** The previous session's prices of a symbol, with its name and decimals. */
public class InstrumentPriceMessage extends SymbolFeedMessage {
    public InstrumentPriceMessage() {
        super(PFixMessageFactory.FEED_INSTRUMENT_PRICES);
    }

    public Double getBidHigh() {
        return getDouble(PFixField.FIELD_BID_HIGH);
    }

    public Double getBidLow() {
        return getDouble(PFixField.FIELD_BID_LOW);
    }

    public Double getBidClose() {
        return getDouble(PFixField.FIELD_BID_CLOSE);
    }

    public Double getAskHigh() {
        return getDouble(PFixField.FIELD_ASK_HIGH);
    }

    public Double getAskLow() {
        return getDouble(PFixField.FIELD_ASK_LOW);
    }

    public String getName() {
        return getString(PFixField.FIELD_NAME);
    }

    public Integer getDecimals() {
        // The precision may arrive as any Number type, so intValue narrows it; an absent value
        // stays null instead of defaulting to 0 decimals.
        Object value = getFieldValue(PFixField.FIELD_PRECISION);
        return value == null ? null : ((Number) value).intValue();
    }
}
