/*
 * Exposes a level-1 quote update of one symbol, with each getter reading its decoded field on
 * demand.
 */
package com.lorrerel.profinanceapi.pfix.messages;

import com.lorrerel.profinanceapi.pfix.fields.PFixField;

/** A level-1 quote: bid, ask, last trade and pending figures. */
public class Quote1Message extends SymbolFeedMessage {
    public Quote1Message() {
        super(PFixMessageFactory.FEED_QUOTE1);
    }

    public Double getBid() {
        return getDouble(PFixField.FIELD_BID);
    }

    public Double getAsk() {
        return getDouble(PFixField.FIELD_ASK);
    }

    public Double getPrevBid() {
        return getDouble(PFixField.FIELD_PREV_BID);
    }

    public Double getPrevAsk() {
        return getDouble(PFixField.FIELD_PREV_ASK);
    }

    public Long getOpenInterest() {
        // Goes through getNullableLong, so an absent field gives null rather than the -1 default
        // of InstrumentDayPricesMessage.getOpenInterest.
        return getNullableLong(PFixField.FIELD_OPEN_INTEREST);
    }

    public Double getLastPrice() {
        return getDouble(PFixField.FIELD_LAST_PRICE);
    }

    public Double getLastSize() {
        return getDouble(PFixField.FIELD_LAST_SIZE);
    }

    public Double getPendingPrice() {
        return getDouble(PFixField.FIELD_PENDING_PRICE);
    }

    public Double getPendingVolume() {
        return getDouble(PFixField.FIELD_PENDING_VOLUME);
    }

    public Long getQuoteTime() {
        // This is the inherited FIELD_TIME in milliseconds, null when the update carries none.
        return getTime();
    }
}
