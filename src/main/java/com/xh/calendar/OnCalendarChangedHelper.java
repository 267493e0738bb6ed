package com.xh.calendar;

/**
 * What the day calendar tells its listeners.
 */
public class OnCalendarChangedHelper {

    public interface OnCalendarChangedListener {
        /** The month shown changed; showMsg is its title, e.g. "2024年3月". */
        void onMonthChanged(String showMsg);

        void onDateChanged(org.joda.time.LocalDate localDate);
    }
}
