/*
 * compareDates packs each date into one number: year times 10000, plus month times 100, plus day.
 * For valid months and days the numeric order then matches calendar order; year 1, month 12, day
 * 31 gives 11231, which is below 20101 for year 2, month 1, day 1.
 */
package com.lorrerel.profinanceapi.models.plans

/** Calendar-date helpers. */
class DateUtils {
    companion object {
        /** Compares two dates given as year, month and day: negative, 0 on the same day, positive. */
        fun compareDates(year1: Int, month1: Int, day1: Int, year2: Int, month2: Int, day2: Int): Int =
            (year1 * 10000 + month1 * 100 + day1).compareTo(year2 * 10000 + month2 * 100 + day2)
    }
}
