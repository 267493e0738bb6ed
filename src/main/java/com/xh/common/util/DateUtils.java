package com.xh.common.util;

import org.joda.time.DateTime;
import org.joda.time.Weeks;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date texts of the class lists and the class time picker, formatted through the shared
 * simpleDateFormat.
 */
public class DateUtils {
    private static final String[] WEEK_NAMES = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    public static SimpleDateFormat simpleDateFormat = new SimpleDateFormat();

    public static synchronized String getDate2Str(String pattern, Date date) {
        simpleDateFormat.applyPattern(pattern);
        return simpleDateFormat.format(date);
    }

    /** e.g. 2024-03-05 09:30:00 */
    public static String getDate2LStr2(Date date) {
        return date == null ? "" : getDate2Str("yyyy-MM-dd HH:mm:ss", date);
    }

    /** e.g. 03月05日 */
    public static String getDate2SStr2(Date date) {
        return getDate2Str("MM月dd日", date);
    }

    /** e.g. 09:30 */
    public static String getHourAndMinutes(Date date) {
        return getDate2Str("HH:mm", date);
    }

    /** A length in minutes as text, e.g. 90 gives 1小时30分钟 and 45 gives 45分钟. */
    public static String getHourAndMinutesStr(int minutes) {
        int hours = minutes / 60;
        int rest = minutes % 60;
        if (hours == 0) {
            return rest + "分钟";
        }
        return rest == 0 ? hours + "小时" : hours + "小时" + rest + "分钟";
    }

    /** e.g. 周二 */
    public static String getWeekOfDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return WEEK_NAMES[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** The weekday and a space, put before a date, e.g. "周二 ". */
    public static String getWeek(Date date) {
        return getWeekOfDate(date) + " ";
    }

    /** How many weeks (Monday to Sunday) the selected day's week lies after the current one. */
    public static int getDatePoorWeek(DateTime select, DateTime current) {
        return Weeks.weeksBetween(current.withDayOfWeek(1).toLocalDate(), select.withDayOfWeek(1).toLocalDate()).getWeeks();
    }
}
