/*
 * Reads a calendar day's date parts and working status from its fields. The date parts default to
 * 0 when absent, and 0 is never a valid month.
 */
package com.lorrerel.profinanceapi.pfix.group;

import com.lorrerel.profinanceapi.models.trading.schedule.WorkingStatus;
import com.lorrerel.profinanceapi.pfix.fields.PFixField;

/** A day of a trade session's calendar that is not a plain working day: a holiday or a shortened day. */
public class HolidayGroupBean extends PFixGroup {
    public int getYear() {
        // The stored value must be an Integer, or the cast throws ClassCastException; the same
        // holds for month and day.
        return (Integer) getUnnecessaryFieldValue(PFixField.FIELD_YEAR, 0);
    }

    /** 1 to 12. */
    public int getMonth() {
        return (Integer) getUnnecessaryFieldValue(PFixField.FIELD_MONTH, 0);
    }

    public int getDay() {
        return (Integer) getUnnecessaryFieldValue(PFixField.FIELD_DAY, 0);
    }

    /** Null when the server names none. */
    public WorkingStatus getWorkingStatus() {
        Integer status = (Integer) getFieldValue(PFixField.FIELD_WORKING_STATUS);
        // The stored code is used as an index into WorkingStatus.values(). Code 1 gives the second
        // constant, and a code outside the enum throws ArrayIndexOutOfBoundsException.
        return status == null ? null : WorkingStatus.values()[status];
    }
}
