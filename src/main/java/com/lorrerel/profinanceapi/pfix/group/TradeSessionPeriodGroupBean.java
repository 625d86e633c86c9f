/*
 * Typed view of a session period: its id, plus the day groups added under it.
 */
package com.lorrerel.profinanceapi.pfix.group;

import com.lorrerel.profinanceapi.pfix.fields.PFixField;
import com.lorrerel.profinanceapi.pfix.messages.PFixMessageFactory;

import java.util.List;

/** A period of a trade session (pre-open, main, clearing...): its times on each session day. */
public class TradeSessionPeriodGroupBean extends PFixGroup {
    public int getId() {
        return (Integer) getUnnecessaryFieldValue(PFixField.FIELD_TRADE_SESSION_PERIOD_ID, 0);
    }

    /** By session day index: 0 to 6 from Sunday, 7 for a shortened day. */
    @SuppressWarnings("unchecked")
    public List<TradeSessionDayGroupBean> getDayPeriods() {
        // Returns null, not an empty list, when no day groups were added. List positions follow
        // the order in which the day groups were added.
        return getRepeatingField(PFixMessageFactory.GROUP_TRADE_SESSION_DAY);
    }
}
