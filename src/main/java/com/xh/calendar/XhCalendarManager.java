/*
 * Keeps one calendar strip and the day chosen in it, shared by the whole app. init builds the
 * strip and hooks XhCalendarDataManager so that changes in the class data redraw it. Until init is
 * called, draw does nothing. draw rebuilds nine cells from chosen: a back arrow, Monday to Sunday
 * of that week, and a forward arrow. Clicks and jumpDate go through choose, which updates chosen,
 * redraws, and then tells the listeners. A copy-on-write list lets listeners be added or removed
 * while choose loops over them.
 */
package com.xh.calendar;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.common.base.BaseActivity;
import com.xh.common.util.Utils;

import org.joda.time.LocalDate;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The day calendar of the home: a strip of the seven days of the chosen day's week, with arrows
 * to the weeks before and after. Days that hold classrooms are marked with a dot. Choosing a day
 * tells the listeners; a new listener is told the chosen day at once.
 */
public class XhCalendarManager {
    /**
     * Index 0 is Monday, matching Joda's getDayOfWeek values 1 to 7 as offset from the Monday that
     * draw computes.
     */
    private static final String[] WEEK_DAYS = {"一", "二", "三", "四", "五", "六", "日"};
    private final List<OnCalendarChangedHelper.OnCalendarChangedListener> listeners = new CopyOnWriteArrayList<>();
    private LinearLayout strip;
    private LocalDate chosen = new LocalDate();

    private static class Holder {
        private static final XhCalendarManager INSTANCE = new XhCalendarManager();
    }

    public static XhCalendarManager getInstance() {
        return Holder.INSTANCE;
    }

    /** Puts the strip into container (a ViewGroup), showing today. */
    public void init(BaseActivity activity, View container) {
        // Resets to today on each init, even if an earlier screen had moved the strip to another
        // day.
        chosen = new LocalDate();
        strip = new LinearLayout(activity);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        ((ViewGroup) container).addView(strip, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The redraw is posted to Utils.sHandler whatever thread reports the data. The data
        // manager keeps a single onChange, so a later init replaces this hook.
        XhCalendarDataManager.getInstance().setOnChange(() -> Utils.sHandler.post(this::draw));
        draw();
    }

    public void addCalendarChangedListener(OnCalendarChangedHelper.OnCalendarChangedListener listener) {
        listeners.add(listener);
        // Read once, so the posted callbacks report the day chosen when the listener was added,
        // even if chosen changes before they run.
        LocalDate date = chosen;
        Utils.sHandler.post(() -> {
            listener.onMonthChanged(monthTitle(date));
            listener.onDateChanged(date);
        });
    }

    public void removeCalendarChangedListener(OnCalendarChangedHelper.OnCalendarChangedListener listener) {
        listeners.remove(listener);
    }

    /** Shows the day as chosen, e.g. after the day list was swiped; listeners hear of a new month. */
    public void jumpDate(LocalDate date) {
        // With tellDate false, listeners only get onMonthChanged, and only when the month differs;
        // onDateChanged is never sent.
        choose(date, false);
    }

    private void choose(LocalDate date, boolean tellDate) {
        // Choosing the day already shown does nothing: no redraw and no callbacks.
        if (date.equals(chosen)) {
            return;
        }
        // Worked out before chosen is replaced. 2024-01-31 to 2024-02-01 is a new month, and so is
        // 2023-02-01 to 2024-02-01, since the year differs.
        boolean newMonth = date.getYear() != chosen.getYear() || date.getMonthOfYear() != chosen.getMonthOfYear();
        chosen = date;
        // Redrawn before the listeners run, so they are told of a day the strip already shows.
        draw();
        for (OnCalendarChangedHelper.OnCalendarChangedListener listener : listeners) {
            if (newMonth) {
                listener.onMonthChanged(monthTitle(date));
            }
            if (tellDate) {
                listener.onDateChanged(date);
            }
        }
    }

    private void draw() {
        if (strip == null) {
            return;
        }
        strip.removeAllViews();
        // The arrows move a whole week and keep the weekday: from Wednesday 2024-03-13, the back
        // arrow chooses Wednesday 2024-03-06.
        strip.addView(cell("‹", false, v -> choose(chosen.minusWeeks(1), true)));
        // Joda counts Monday as 1 and Sunday as 7. For Thursday 2024-03-14 (day 4), minus 3 days
        // gives Monday 2024-03-11.
        LocalDate monday = chosen.minusDays(chosen.getDayOfWeek() - 1);
        for (int i = 0; i < 7; i++) {
            LocalDate day = monday.plusDays(i);
            // A day not reported yet, or forgotten by the data manager, shows no dot. The blank
            // line keeps every cell the same height.
            String mark = XhCalendarDataManager.getInstance().hasClass(day) ? "\n•" : "\n ";
            // Each lambda captures its own loop day, so a cell chooses the date it shows.
            strip.addView(cell(WEEK_DAYS[i] + "\n" + day.getDayOfMonth() + mark, day.equals(chosen), v -> choose(day, true)));
        }
        strip.addView(cell("›", false, v -> choose(chosen.plusWeeks(1), true)));
    }

    private TextView cell(String text, boolean selected, View.OnClickListener click) {
        TextView tv = new TextView(strip.getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(selected ? Color.WHITE : Color.parseColor("#333333"));
        tv.setBackgroundColor(selected ? Color.parseColor("#22A565") : Color.TRANSPARENT);
        // setPadding takes pixels, so this spacing does not scale with screen density.
        tv.setPadding(0, 8, 0, 8);
        tv.setOnClickListener(click);
        // Width 0 with weight 1 splits the strip equally among the nine cells.
        tv.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return tv;
    }

    private static String monthTitle(LocalDate date) {
        return date.getYear() + "年" + date.getMonthOfYear() + "月";
    }
}
