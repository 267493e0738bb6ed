package com.xh.newCalendar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.common.util.Utils;
import com.xh.newCalendar.bean.RangeDateBean;

import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The week calendar (week-timetable clients): the weeks from a year before to a year after this
 * week, one chosen at a time, shown as a "‹ 3.4-3.10 ›" bar whose arrows choose the week before
 * or after. A new listener is told the chosen week at once.
 */
public class XHCalendarNewManager {
    private static final int WEEKS_AROUND = 52;
    private final List<OnDateChooseHelper.OnDateChooseListener> listeners = new CopyOnWriteArrayList<>();
    private final List<RangeDateBean> ranges = new ArrayList<>();
    private int chosen;
    private LinearLayout calendarView;
    private TextView weekText;

    private static class Holder {
        private static final XHCalendarNewManager INSTANCE = new XHCalendarNewManager();
    }

    public static XHCalendarNewManager getInstance() {
        return Holder.INSTANCE;
    }

    public void init(Context context) {
        ranges.clear();
        LocalDate monday = new LocalDate().minusDays(new LocalDate().getDayOfWeek() - 1);
        for (int i = -WEEKS_AROUND; i <= WEEKS_AROUND; i++) {
            LocalDate start = monday.plusWeeks(i);
            ranges.add(new RangeDateBean(start, start.plusDays(6)));
        }
        chosen = WEEKS_AROUND;
        calendarView = new LinearLayout(context);
        calendarView.setGravity(Gravity.CENTER);
        calendarView.addView(text(context, "‹", v -> requestToChoose(chosen - 1)));
        weekText = text(context, "", null);
        calendarView.addView(weekText);
        calendarView.addView(text(context, "›", v -> requestToChoose(chosen + 1)));
        showChosen();
    }

    public View getCalendarView() {
        return calendarView;
    }

    public void addDateChooseListener(OnDateChooseHelper.OnDateChooseListener listener) {
        listeners.add(listener);
        Utils.sHandler.post(() -> listener.onDateChoose(ranges, chosen));
    }

    public void removeDateChooseListener(OnDateChooseHelper.OnDateChooseListener listener) {
        listeners.remove(listener);
    }

    /** Chooses the week at pos (ignored outside the range) and tells the listeners. */
    public void requestToChoose(int pos) {
        if (pos < 0 || pos >= ranges.size() || pos == chosen) {
            return;
        }
        chosen = pos;
        showChosen();
        for (OnDateChooseHelper.OnDateChooseListener listener : listeners) {
            listener.onDateChoose(ranges, pos);
        }
    }

    private void showChosen() {
        RangeDateBean range = ranges.get(chosen);
        weekText.setText(range.getStartDate().toString("M.d") + "-" + range.getEndDate().toString("M.d"));
    }

    private static TextView text(Context context, String text, View.OnClickListener click) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(18);
        tv.setPadding(24, 8, 24, 8);
        tv.setOnClickListener(click);
        return tv;
    }
}
