/*
 * Renders the days of one week as grid cells that show the day of the month. Days before today are
 * dimmed. The selected day gets an oval background, white text and a visible bottom indicator. The
 * selection changes through changeSelectTime, and the caller must then redraw the grid.
 */
package com.xh.smartclasstch.createclassroom.calendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.xh.smartclasstch.R;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class CalendarWeekAdapter extends BaseAdapter {

    private Context context;
    private DateTime selectedDateTime;
    /**
     * Midnight today, in the default zone, fixed when the adapter is created; getView compares
     * each cell against it to decide the dimmed colour.
     */
    private DateTime currentDayTime = new DateTime().withMillisOfDay(0);

    private ArrayList<DateTime> days;

    public CalendarWeekAdapter(Context context, ArrayList<DateTime> days, DateTime selectedDateTime) {
        this.days = days;
        this.context = context;
        this.selectedDateTime = selectedDateTime;
    }

    @Override
    public int getCount() {
        return days != null ? days.size() : 0;
    }

    @Override
    public DateTime getItem(int position) {
        // Returns null when no list was given; getView dereferences the result, so a day list is
        // expected before any cell is drawn.
        return days != null ? days.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused, so every branch below resets text colour, background and
        // indicator to avoid stale styling.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_calendar_week_layout, parent, false);
        }
        // Truncating to midnight makes isBefore compare dates only: today at 15:00 becomes today
        // 00:00, which is not before currentDayTime, so today keeps the normal colour.
        DateTime dateTime = getItem(position).withMillisOfDay(0);
        TextView dayText = convertView.findViewById(R.id.tv_week_day);
        ImageView bottomIndicator = convertView.findViewById(R.id.iv_bottom_indicator);
        dayText.setText(String.valueOf(dateTime.getDayOfMonth()));
        //今天以前的day
        if (dateTime.isBefore(currentDayTime)) {
            dayText.setTextColor(ContextCompat.getColor(context, R.color.color_33ffffff));
        } else {
            dayText.setTextColor(ContextCompat.getColor(context, R.color.color_D2EDE0));
        }
        //获取选择的日期
        if (selectedDateTime.toLocalDate().equals(dateTime.toLocalDate())) {
            dayText.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_bg_d8_oval_20));
            dayText.setTextColor(ContextCompat.getColor(context, R.color.color_white));
            bottomIndicator.setVisibility(View.VISIBLE);
        } else {
            // Clears the highlight a recycled cell may still carry from an earlier position.
            dayText.setBackground(null);
            bottomIndicator.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Does not notify the adapter; CalendarFragment calls invalidateViews after this to redraw the
     * cells.
     */
    public void changeSelectTime(DateTime dateTime) {
        this.selectedDateTime = dateTime;
    }
}
