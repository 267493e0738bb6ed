package com.xh.newCalendar.bean;

import org.joda.time.LocalDate;

import java.io.Serializable;

/**
 * One week of the week calendar: its first and last day.
 */
public class RangeDateBean implements Serializable {
    private final LocalDate startDate;
    private final LocalDate endDate;

    public RangeDateBean(LocalDate startDate, LocalDate endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public LocalDate getStartDate() {
        return startDate;
    }

    public LocalDate getEndDate() {
        return endDate;
    }

    /** Whether today falls in the range. */
    public boolean isCurrentWeek() {
        LocalDate today = new LocalDate();
        return !today.isBefore(startDate) && !today.isAfter(endDate);
    }

    @Override
    public String toString() {
        return startDate + "~" + endDate;
    }
}
