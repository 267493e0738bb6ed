package com.xh.calendar.utils;

import org.joda.time.Days;
import org.joda.time.LocalDate;

/**
 * Date arithmetic of the calendars.
 */
public class CalendarUtil {

    /** The local date of a time in milliseconds. */
    public static LocalDate getLocalDate(long millis) {
        return new LocalDate(millis);
    }

    /** Days from start to end, e.g. 2024-01-01 to 2024-01-03 gives 2. */
    public static int getIntervalDay(LocalDate start, LocalDate end) {
        return Days.daysBetween(start, end).getDays();
    }
}
