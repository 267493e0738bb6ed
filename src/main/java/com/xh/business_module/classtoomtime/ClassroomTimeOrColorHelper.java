package com.xh.business_module.classtoomtime;

import androidx.core.content.ContextCompat;

import com.xh.common.util.Utils;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.smartclasstch.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The class time line of a classroom card and its colour, measured against a reference time
 * (the server time, or the day the calendar shows).
 */
public class ClassroomTimeOrColorHelper {

    private static class Holder {
        private static final ClassroomTimeOrColorHelper INSTANCE = new ClassroomTimeOrColorHelper();
    }

    public static ClassroomTimeOrColorHelper getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * "未设置上课时间" without a start time; in the calendar only the hours ("08:00-08:45"), else
     * "今天 08:00-08:45" on the reference day or the date before the hours.
     */
    public String getShowDateTeaStr(ClassRoomDetail detail, boolean isCalendarView, long referenceMillis) {
        long start = detail.getStartTime();
        if (start <= 0) {
            return "未设置上课时间";
        }
        String hours = format("HH:mm", start) + (detail.getEndTime() > 0 ? "-" + format("HH:mm", detail.getEndTime()) : "");
        if (isCalendarView) {
            return hours;
        }
        if (sameDay(start, referenceMillis)) {
            return "今天 " + hours;
        }
        return format("yyyy.MM.dd", start) + " " + hours;
    }

    /** The text colour: green while the class runs, grey once it is over, dark otherwise. */
    public int getShowDateColorResId(ClassRoomDetail detail, boolean isCalendarView, long referenceMillis) {
        long now = referenceMillis > 0 ? referenceMillis : System.currentTimeMillis();
        int colorRes = R.color.color_333333;
        if (detail.getClassroomConsumeStatus() == 2
                || (detail.getStartTime() > 0 && detail.getStartTime() <= now && now < detail.getEndTime())) {
            colorRes = R.color.color_22A565;
        } else if (detail.getClassroomConsumeStatus() == 3 || (detail.getEndTime() > 0 && detail.getEndTime() <= now)) {
            colorRes = R.color.nav_default_color;
        }
        return ContextCompat.getColor(Utils.getContext(), colorRes);
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    private static boolean sameDay(long a, long b) {
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(a);
        Calendar cb = Calendar.getInstance();
        cb.setTimeInMillis(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR) && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }
}
