package com.xh.calendar;

import org.joda.time.LocalDate;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Which days of the day calendar hold classrooms, as the day lists report them. A day whose
 * classrooms may have changed is forgotten until its list reports again.
 */
public class XhCalendarDataManager {
    private final Map<LocalDate, Boolean> hasClass = new ConcurrentHashMap<>();
    private Runnable onChange;

    private static class Holder {
        private static final XhCalendarDataManager INSTANCE = new XhCalendarDataManager();
    }

    public static XhCalendarDataManager getInstance() {
        return Holder.INSTANCE;
    }

    /** A day list loaded: whether the day holds classrooms. */
    public void callbackLocalDate(LocalDate date, boolean hasData) {
        hasClass.put(date, hasData);
        changed();
    }

    /** Forgets the given days, or every day when all is true. */
    public void requestForceCheckedDate(List<LocalDate> dates, boolean all) {
        if (all) {
            hasClass.clear();
        } else if (dates != null) {
            for (LocalDate date : dates) {
                hasClass.remove(date);
            }
        }
        changed();
    }

    boolean hasClass(LocalDate date) {
        return Boolean.TRUE.equals(hasClass.get(date));
    }

    void setOnChange(Runnable onChange) {
        this.onChange = onChange;
    }

    private void changed() {
        if (onChange != null) {
            onChange.run();
        }
    }
}
