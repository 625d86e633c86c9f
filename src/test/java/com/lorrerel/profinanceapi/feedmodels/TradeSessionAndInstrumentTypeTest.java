/*
 * Builds TradeSession and InstrumentType objects the way decoding would: fields go into
 * PFixGroups, and PFixMessageFactory types them. The tests check the day index, the main-session
 * offsets, holiday lookup in the session's zone, and localized type names. set() pairs fields with
 * values and asks the factory for the group type of the given id. session() hangs eight day
 * entries under one period group, with two holiday groups alongside. Times are built with
 * java.time in the session's zone, so the results do not depend on the zone of the machine running
 * the tests.
 */
package com.lorrerel.profinanceapi.feedmodels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lorrerel.core.app.settings.AppSettings;
import com.lorrerel.profinanceapi.pfix.fields.PFixField;
import com.lorrerel.profinanceapi.pfix.group.PFixGroup;
import com.lorrerel.profinanceapi.pfix.messages.PFixMessageFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.ZoneId;
import java.time.ZonedDateTime;

@RunWith(RobolectricTestRunner.class)
public class TradeSessionAndInstrumentTypeTest {
    /**
     * Milliseconds in one minute; session offsets are held in milliseconds.
     */
    private static final long MINUTE = 60000L;
    private static final String ZONE = "America/Sao_Paulo";

    /** A decoded set with these fields, typed as the factory types a group of this id. */
    private static PFixGroup set(int groupId, Object... fieldsAndValues) {
        PFixGroup set = new PFixGroup();
        // Arguments alternate field, value; an odd count throws ArrayIndexOutOfBoundsException on
        // the last field.
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            set.setFieldValue((PFixField) fieldsAndValues[i], fieldsAndValues[i + 1]);
        }
        return PFixMessageFactory.createGroup(groupId, set);
    }

    private static long local(int day, int hour, int minute) {
        // Turns a wall-clock time in the session's zone into epoch milliseconds; the year and
        // month are fixed for every test.
        return ZonedDateTime.of(2026, 12, day, hour, minute, 0, 0, ZoneId.of(ZONE)).toInstant().toEpochMilli();
    }

    /** Main session 10:00-16:55 on weekdays, 10:00-12:55 on a shortened day; Dec 24 closed, Dec 30 shortened. */
    private static TradeSession session() {
        // The start and end main-period ids are both 2, which points at the period group built
        // next.
        PFixGroup decoded = set(0, PFixField.FIELD_TIME_ZONE, ZONE,
                PFixField.FIELD_START_MAIN_SESSION_PERIOD_ID, 2, PFixField.FIELD_END_MAIN_SESSION_PERIOD_ID, 2);
        PFixGroup main = set(PFixMessageFactory.GROUP_TRADE_SESSION_PERIOD, PFixField.FIELD_TRADE_SESSION_PERIOD_ID, 2);
        // Index 0 and index 6 are the weekend days with zero offsets, and index 7 is the entry for
        // a shortened day. Weekday entries run 600 to 1015 minutes, and the shortened entry runs
        // 600 to 775.
        for (int index = 0; index < 8; index++) {
            boolean weekend = index == 0 || index == 6;
            main.addGroup(set(PFixMessageFactory.GROUP_TRADE_SESSION_DAY, PFixField.FIELD_START_OFFSET, weekend ? 0L : 600 * MINUTE,
                    PFixField.FIELD_END_OFFSET, weekend ? 0L : (index == 7 ? 775 : 1015) * MINUTE));
        }
        decoded.addGroup(main);
        // Working status 2 is the closed day and status 1 the shortened one, as the tests below
        // show.
        decoded.addGroup(set(PFixMessageFactory.GROUP_HOLIDAY, PFixField.FIELD_YEAR, 2026, PFixField.FIELD_MONTH, 12,
                PFixField.FIELD_DAY, 24, PFixField.FIELD_WORKING_STATUS, 2));
        decoded.addGroup(set(PFixMessageFactory.GROUP_HOLIDAY, PFixField.FIELD_YEAR, 2026, PFixField.FIELD_MONTH, 12,
                PFixField.FIELD_DAY, 30, PFixField.FIELD_WORKING_STATUS, 1));
        // The top-level set becomes the TradeSession message that holds the period and the
        // holidays.
        return (TradeSession) PFixMessageFactory.createMessage(PFixMessageFactory.MSG_TRADE_SESSION, decoded);
    }

    @Test
    public void dayIndexIsTheWeekdayInTheSessionsZoneUnlessTheCalendarSaysOtherwise() {
        TradeSession session = session();
        // A weekday at 10:00 gives its own weekday index, 1 for Monday.
        assertEquals(1, session.getSessionDayIndex(local(14, 10, 0)));
        assertEquals("Sunday 22:00 there is Monday in UTC", 0, session.getSessionDayIndex(local(13, 22, 0)));
        // A shortened day uses entry 7 in place of its weekday's entry.
        assertEquals("shortened", 7, session.getSessionDayIndex(local(30, 12, 0)));
        assertEquals("closed", -1, session.getSessionDayIndex(local(24, 12, 0)));
    }

    @Test
    public void mainSessionOffsetsAreTheDaysOwn() {
        TradeSession session = session();
        long monday = local(14, 0, 0);
        // Start offset added to the day's start: 600 minutes on.
        assertEquals(monday + 600 * MINUTE, session.getDatePlusStartMainSessionOffset(monday));
        assertEquals(monday + 1015 * MINUTE, session.getDatePlusEndMainNotClearingSessionOffset(monday));
        long shortened = local(30, 0, 0);
        // The shortened day ends at 775 minutes from its own entry, not at the weekday's 1015.
        assertEquals(shortened + 775 * MINUTE, session.getDatePlusEndMainNotClearingSessionOffset(shortened));
        long closed = local(24, 0, 0);
        // On a closed day the offset is zero, so the date comes back unchanged.
        assertEquals(closed, session.getDatePlusStartMainSessionOffset(closed));
    }

    @Test
    public void holidayIsFoundByTheCalendarDateInTheSessionsZone() {
        TradeSession session = session();
        assertEquals("23:30 there is the 25th in UTC", 24, session.getPeriodByDate(local(24, 23, 30)).getDay());
        // A day with no holiday entry gives null.
        assertNull(session.getPeriodByDate(local(25, 12, 0)));
    }

    @Test
    public void typeNameIsTheLanguagesElseTheDefault() {
        // The feed message type field set to FEED_INSTRUMENT_TYPE makes the factory build an
        // InstrumentType under MSG_PFS_FEED, and NAME is the default name.
        PFixGroup decoded = set(0, PFixField.FIELD_FEED_MESSAGE_TYPE, PFixMessageFactory.FEED_INSTRUMENT_TYPE, PFixField.FIELD_NAME, "Equities");
        decoded.addGroup(set(PFixMessageFactory.GROUP_LOCALIZATION, PFixField.FIELD_LANGUAGE, "pt", PFixField.FIELD_NAME, "Ações"));
        // An entry with an empty name counts as absent, as the "en" check shows.
        decoded.addGroup(set(PFixMessageFactory.GROUP_LOCALIZATION, PFixField.FIELD_LANGUAGE, "en", PFixField.FIELD_NAME, ""));
        InstrumentType type = (InstrumentType) PFixMessageFactory.createMessage(PFixMessageFactory.MSG_PFS_FEED, decoded);
        AppSettings.INSTANCE.setLanguage("pt");
        assertEquals("Ações", type.getInstrumentTypeName());
        AppSettings.INSTANCE.setLanguage("en");
        assertEquals("an empty name falls back", "Equities", type.getInstrumentTypeName());
        AppSettings.INSTANCE.setLanguage("es");
        assertEquals("a missing language falls back", "Equities", type.getInstrumentTypeName());
    }
}
