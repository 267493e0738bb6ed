/*
 * Horizontal header that puts a seven-column grid of weekday labels, Monday first, as its first
 * child. When it is built from XML attributes, the WeekCalendarHeader styleable supplies a text
 * colour (white by default) and an optional text size. Each label cell gets both values. When it
 * is built without attributes, the colour stays null and the cells keep the styling from their own
 * layout. The labels follow the same Monday-to-Sunday order that CalendarFragment uses for its
 * days.
 */
package com.xh.smartclasstch.createclassroom.calendar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.xh.smartclasstch.R;

public class CalendarHeaderLayout extends LinearLayoutCompat {

    private GridView daysName;
    /**
     * Only used inside init; it is recycled and cleared there.
     */
    private TypedArray typedArray;
    private String[] names;
    /**
     * Boxed so null can mean "not set"; it stays null when the view is constructed without
     * attributes.
     */
    private Integer weekTextColor;
    private Float weekTextSize;

    public CalendarHeaderLayout(Context context) {
        this(context, null);
    }

    public CalendarHeaderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        names = new String[]{"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
        if (attrs != null) {
            typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.WeekCalendarHeader);
            // Whenever attrs is non-null, this yields a colour (0xffffffff if unset), so the label
            // styling in getView is applied.
            weekTextColor = typedArray.getColor(R.styleable.WeekCalendarHeader_weekTextColor, 0xffffffff);
            // Only set when the attribute is present; otherwise it stays null and cells keep their
            // current size.
            if (typedArray.hasValue(R.styleable.WeekCalendarHeader_weekTextSize)) {
                weekTextSize = typedArray.getDimension(R.styleable.WeekCalendarHeader_weekTextSize, 0f);
            }
            typedArray.recycle();
            typedArray = null;
        }
        daysName = getDaysNames();
        // Index 0 places the weekday grid before any other children of this layout.
        addView(daysName, 0);
    }

    private GridView getDaysNames() {
        daysName = new GridView(getContext());
        // An empty StateListDrawable as selector removes the visible press and selection highlight
        // on the labels.
        daysName.setSelector(new StateListDrawable());
        // Seven columns with seven names give exactly one row.
        daysName.setNumColumns(7);
        daysName.setAdapter(new BaseAdapter() {

            private String[] days = getWeekDayNames();

            @Override
            public int getCount() {
                return days.length;
            }

            @Override
            public String getItem(int position) {
                return days[position];
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    // Inflated without a parent, so the root's layout params from XML are not
                    // applied and the GridView lays the cell out itself.
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_calendar_header_layout, null);
                }
                TextView view = convertView.findViewById(R.id.tv_calendar);
                view.setText(days[position]);
                if (weekTextColor != null) {
                    view.setTextColor(weekTextColor);
                    // getTextSize returns pixels, so with no configured size the fallback
                    // re-applies the same size in COMPLEX_UNIT_PX.
                    view.setTextSize(TypedValue.COMPLEX_UNIT_PX, weekTextSize != null ? weekTextSize : view.getTextSize());
                }
                return convertView;
            }

            // Returns the outer names array itself, so the adapter and the layout share one array.
            private String[] getWeekDayNames() {
                return names;
            }
        });
        return daysName;
    }


}
