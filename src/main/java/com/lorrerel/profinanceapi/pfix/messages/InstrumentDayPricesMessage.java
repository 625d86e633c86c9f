/*
 * Exposes the daily statistics of one price level of a symbol, each read from its decoded field
 * when asked for: the bar's open, high, low and close, the session's open and close, the previous
 * bid and ask, the volumes and the last trade. Route, contract and time come from
 * SymbolFeedMessage.
 */
package com.lorrerel.profinanceapi.pfix.messages;

import com.lorrerel.profinanceapi.pfix.fields.PFixField;

import java.util.Date;

/** The day's prices of one level of a symbol (0 bid, 1 last, 2 ask): its bar, volumes and last trade. */
public class InstrumentDayPricesMessage extends SymbolFeedMessage {
    public InstrumentDayPricesMessage() {
        super(PFixMessageFactory.FEED_DAY_PRICES);
    }

    /**
     * An absent level reads as 0, so it is taken as the bid level.
     */
    public int getLevel() {
        return getInt(PFixField.FIELD_LEVEL, 0);
    }

    public Double getOpen() {
        return getDouble(PFixField.FIELD_OPEN);
    }

    public Double getHigh() {
        return getDouble(PFixField.FIELD_HIGH);
    }

    public Double getLow() {
        return getDouble(PFixField.FIELD_LOW);
    }

    public Double getClose() {
        return getDouble(PFixField.FIELD_CLOSE);
    }

    public Double getMarketOpen() {
        return getDouble(PFixField.FIELD_MARKET_OPEN);
    }

    public Double getMarketClose() {
        return getDouble(PFixField.FIELD_MARKET_CLOSE);
    }

    public Double getFixedBidClose() {
        return getDouble(PFixField.FIELD_FIXED_BID_CLOSE);
    }

    public Double getTotalVolume() {
        return getDouble(PFixField.FIELD_TOTAL_VOLUME);
    }

    /** -1 when absent. */
    public long getDayVolume() {
        return getLong(PFixField.FIELD_DAY_VOLUME, -1);
    }

    /** -1 when absent. */
    public long getOpenInterest() {
        return getLong(PFixField.FIELD_OPEN_INTEREST, -1);
    }

    public Double getPrevBid() {
        return getDouble(PFixField.FIELD_PREV_BID);
    }

    public Double getPrevAsk() {
        return getDouble(PFixField.FIELD_PREV_ASK);
    }

    public Double getLastPrice() {
        return getDouble(PFixField.FIELD_LAST_PRICE);
    }

    /** NaN when absent. */
    public double getLastSize() {
        return getDouble(PFixField.FIELD_LAST_SIZE, Double.NaN);
    }

    public Date getServerDate() {
        // getTime gives milliseconds or null, and a null is passed on rather than turned into the
        // epoch, so a missing time never reads as a real date.
        Long time = getTime();
        return time == null ? null : new Date(time);
    }
}
