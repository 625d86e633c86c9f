/*
 * Typed view of one session day's period times, read as offsets that default to 0 when absent.
 */
package com.lorrerel.profinanceapi.pfix.group;

import com.lorrerel.profinanceapi.pfix.fields.PFixField;

/** The times of a trade-session period on one session day, in milliseconds from the day's start. */
public class TradeSessionDayGroupBean extends PFixGroup {
    public long getStartOffset() {
        // The stored value must be a Long; an Integer would throw ClassCastException.
        return (Long) getUnnecessaryFieldValue(PFixField.FIELD_START_OFFSET, 0L);
    }

    public long getEndOffset() {
        return (Long) getUnnecessaryFieldValue(PFixField.FIELD_END_OFFSET, 0L);
    }
}
