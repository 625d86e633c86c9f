/*
 * Builds the trade-session and instrument-type messages that PFixMessageFactory registers as
 * readers for MSG_TRADE_SESSION and feed type FEED_INSTRUMENT_TYPE. Each reader first moves the
 * decoded set into a fresh message with typed. It then copies single fields into setters, with a
 * default where a field may be missing, and turns period ids and localization groups into objects.
 */
package com.lorrerel.profinanceapi.pfix.messages;

import com.lorrerel.profinanceapi.feedmodels.InstrumentType;
import com.lorrerel.profinanceapi.feedmodels.TradeSession;
import com.lorrerel.profinanceapi.models.records.LocalizationItem;
import com.lorrerel.profinanceapi.pfix.fields.PFixField;
import com.lorrerel.profinanceapi.pfix.group.PFixGroup;
import com.lorrerel.profinanceapi.pfix.group.TradeSessionPeriodGroupBean;

import java.util.List;

/** Fills the trade-session and instrument-type messages through their setters from the decoded sets. */
final class TradeSessionReaders {
    private TradeSessionReaders() {
    }

    /** TradeSession looks the calendar days up in its periods and the periods' times in its holidays. */
    @SuppressWarnings("unchecked")
    static TradeSession tradeSession(PFixGroup decoded) {
        TradeSession session = PFixMessageFactory.typed(new TradeSession(), decoded);
        // Missing optional fields take fixed defaults: an empty name, period id 0, a begin-of-day
        // time and offset of 0, and false for the three flags.
        session.setName((String) decoded.getUnnecessaryFieldValue(PFixField.FIELD_NAME, ""));
        // The time zone is read with getFieldValue rather than the defaulted variant, so it has no
        // fallback here.
        session.setTimeZoneID((String) decoded.getFieldValue(PFixField.FIELD_TIME_ZONE));
        session.setTradeSessionCurrentPeriodId((Integer) decoded.getUnnecessaryFieldValue(PFixField.FIELD_TRADE_SESSION_CURRENT_PERIOD_ID, 0));
        // The casts need the decoded value to have exactly the boxed type, so a begin time decoded
        // as an Integer would throw ClassCastException rather than widen.
        session.setBeginDayTime((Long) decoded.getUnnecessaryFieldValue(PFixField.FIELD_BEGIN_DAY_TIME, 0L));
        session.setBeginDayTimeGMTOffset((Long) decoded.getUnnecessaryFieldValue(PFixField.FIELD_BEGIN_DAY_TIME_GMT_OFFSET, 0L));
        session.setIntraday((Boolean) decoded.getUnnecessaryFieldValue(PFixField.FIELD_IS_INTRADAY, false));
        session.setDst((Boolean) decoded.getUnnecessaryFieldValue(PFixField.FIELD_IS_DST, false));
        session.setBlockedTrading((Boolean) decoded.getUnnecessaryFieldValue(PFixField.FIELD_IS_BLOCKED_TRADING, false));
        session.setPeriods(decoded.getRepeatingField(PFixMessageFactory.GROUP_HOLIDAY));
        List<TradeSessionPeriodGroupBean> periods = decoded.getRepeatingField(PFixMessageFactory.GROUP_TRADE_SESSION_PERIOD);
        session.setHolidays(periods);
        // The main-session bounds are period ids, -1 when absent, which matches no period unless
        // one has id -1.
        int start = (Integer) decoded.getUnnecessaryFieldValue(PFixField.FIELD_START_MAIN_SESSION_PERIOD_ID, -1);
        int end = (Integer) decoded.getUnnecessaryFieldValue(PFixField.FIELD_END_MAIN_SESSION_PERIOD_ID, -1);
        // A missing period list is walked as empty, which leaves both main-session periods unset.
        // When ids repeat the last matching period wins, and one period may be both start and end.
        for (TradeSessionPeriodGroupBean period : periods == null ? List.<TradeSessionPeriodGroupBean>of() : periods) {
            if (period.getId() == start) {
                session.setStartMainSessionPeriod(period);
            }
            if (period.getId() == end) {
                session.setEndMainSessionWithoutClearingPeriod(period);
            }
        }
        return session;
    }

    /** The default name, the names in each language, the margin type and the instrument count. */
    @SuppressWarnings("unchecked")
    static InstrumentType instrumentType(PFixGroup decoded) {
        InstrumentType type = PFixMessageFactory.typed(new InstrumentType(), decoded);
        type.setInstrumentTypeName((String) decoded.getUnnecessaryFieldValue(PFixField.FIELD_NAME, ""));
        // Localization groups have no registered class and stay plain PFixGroups; each one adds
        // its FIELD_NAME under its FIELD_LANGUAGE key.
        List<PFixGroup> names = decoded.getRepeatingField(PFixMessageFactory.GROUP_LOCALIZATION);
        if (names != null) {
            for (PFixGroup name : names) {
                type.getLocalizationMap().put((String) name.getFieldValue(PFixField.FIELD_LANGUAGE),
                        new LocalizationItem((String) name.getFieldValue(PFixField.FIELD_NAME)));
            }
        }
        // The margin type falls back to -1 and the instrument count to 0.
        type.setMargintype((Integer) decoded.getUnnecessaryFieldValue(PFixField.FIELD_MARGIN_TYPE, -1));
        type.setInstrumentCount((Integer) decoded.getUnnecessaryFieldValue(PFixField.FIELD_INSTRUMENT_COUNT, 0));
        return type;
    }
}
