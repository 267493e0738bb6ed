// Stand-in for the date-and-time wheel picker (com.github.florent37.singledateandtimepicker): an
// hour wheel and a minute wheel for the time of the day held; turning a wheel, or moving the time
// up to the earliest allowed one, reports the new date and time to the listeners.
package com.github.florent37.singledateandtimepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SingleDateAndTimePicker extends LinearLayout {
    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;
    private final List<OnDateChangedListener> listeners = new ArrayList<>();
    private final Calendar calendar = Calendar.getInstance();
    private Date minDate;
    private boolean isAmPm;

    public interface OnDateChangedListener {
        void onDateChanged(String displayed, Date date);
    }

    public SingleDateAndTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Only an hour wheel and a minute wheel are built; the library also shows a day wheel, and
        // in AM/PM mode a separate AM/PM wheel rather than labels in the hour wheel.
        hourPicker = wheel(context, 23);
        minutePicker = wheel(context, 59);
        hourPicker.setFormatter(hour -> isAmPm ? (hour < 12 ? "上午" : "下午") + (hour % 12 == 0 ? 12 : hour % 12) : String.format(Locale.getDefault(), "%02d", hour));
        minutePicker.setFormatter(minute -> String.format(Locale.getDefault(), "%02d", minute));
        showTime();
    }

    private NumberPicker wheel(Context context, int max) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setOnValueChangedListener((p, oldValue, newValue) -> {
            calendar.set(Calendar.HOUR_OF_DAY, hourPicker.getValue());
            calendar.set(Calendar.MINUTE, minutePicker.getValue());
            notifyChanged();
        });
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    public void setSelectorColor(int color) {
        // This stub paints each wheel's whole background, whereas the library colours only the
        // selector band across the wheels.
        hourPicker.setBackgroundColor(color);
        minutePicker.setBackgroundColor(color);
    }

    public void setIsAmPm(boolean isAmPm) {
        this.isAmPm = isAmPm;
        hourPicker.invalidate();
    }

    public void setDefaultDate(Date date) {
        calendar.setTime(date);
        showTime();
    }

    /** null allows any time. */
    public void setMinDate(Date minDate) {
        this.minDate = minDate;
    }

    /** Moves a time before the earliest allowed one up to it. */
    public void checkPickersMinMax() {
        if (minDate != null && calendar.getTime().before(minDate)) {
            calendar.setTime(minDate);
            showTime();
            notifyChanged();
        }
    }

    public void addOnDateChangedListener(OnDateChangedListener listener) {
        listeners.add(listener);
    }

    private void showTime() {
        hourPicker.setValue(calendar.get(Calendar.HOUR_OF_DAY));
        minutePicker.setValue(calendar.get(Calendar.MINUTE));
    }

    private void notifyChanged() {
        Date date = calendar.getTime();
        String displayed = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
        for (OnDateChangedListener listener : new ArrayList<>(listeners)) {
            listener.onDateChanged(displayed, date);
        }
    }
}
