/*
 * Exposes the fields of one history bar group through typed getters; every getter but getTime
 * returns null for an absent field, while getTime gives 0.
 */
package com.lorrerel.profinanceapi.feedmodels;

import com.lorrerel.profinanceapi.pfix.fields.PFixField;
import com.lorrerel.profinanceapi.pfix.group.PFixGroup;

/** One bar of a history response: its time (ms), prices, volume and quote count; absent values are null. */
public final class PFixHistoryFileInfo extends PFixGroup {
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

    public Double getVolume() {
        // The bar's volume is read from FIELD_TOTAL_VOLUME.
        return getDouble(PFixField.FIELD_TOTAL_VOLUME);
    }

    public Long getQuoteCount() {
        // Goes through Number so the field may be any numeric type; getSubId and getSubIdDate
        // convert the same way, to short and to long.
        Object value = getFieldValue(PFixField.FIELD_QUOTE_COUNT);
        return value == null ? null : ((Number) value).longValue();
    }

    public long getTime() {
        return getLong(PFixField.FIELD_TIME, 0);
    }

    public Short getSubId() {
        Object value = getFieldValue(PFixField.FIELD_SUB_ID);
        return value == null ? null : ((Number) value).shortValue();
    }

    public Long getSubIdDate() {
        Object value = getFieldValue(PFixField.FIELD_SUB_ID_DATE);
        return value == null ? null : ((Number) value).longValue();
    }
}
