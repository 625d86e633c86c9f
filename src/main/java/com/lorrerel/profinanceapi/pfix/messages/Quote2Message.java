/*
 * Exposes one update to a single level of a symbol's market depth.
 */
package com.lorrerel.profinanceapi.pfix.messages;

import com.lorrerel.profinanceapi.pfix.fields.PFixField;

/** A level of the market depth: its side (a PriceSide code), price and size; a size of 0 removes the level. */
public class Quote2Message extends SymbolFeedMessage {
    public Quote2Message() {
        super(PFixMessageFactory.FEED_QUOTE2);
    }

    public int getSide() {
        return getInt(PFixField.FIELD_SIDE, 0);
    }

    public double getPrice() {
        // An absent price reads as NaN, so it can't be mistaken for a real price of 0.
        return getDouble(PFixField.FIELD_PRICE, Double.NaN);
    }

    public double getSize() {
        // An absent size reads as 0, which counts the same as a removal.
        return getDouble(PFixField.FIELD_SIZE, 0);
    }
}
