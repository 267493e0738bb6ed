/*
 * Shows one Monday-to-Sunday week as a grid, built from the DATE_KEY argument, and highlights the
 * DATE_SELECT_KEY date. Tapping today or a later day records it and broadcasts
 * "action_create_class_check_change" through ContextMessage. onMessage then pushes that date into
 * the week adapter and redraws. onBaseCreateView runs its steps in a fixed order: the grid is
 * found, then the days are built, then the adapter is attached, then the listeners are set.
 */
package com.xh.smartclasstch.createclassroom.calendar.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.util.ContextMessage;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.createclassroom.calendar.adapter.CalendarWeekAdapter;

import frame.fragment.BaseFragment;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class CalendarFragment extends BaseFragment implements ContextMessage.IMessageListener {

    /**
     * CalendarVpAdapter uses these keys to put the anchor date and the selected date into the
     * arguments.
     */
    public static final String DATE_KEY = "key_data";
    public static final String DATE_SELECT_KEY = "key_select_data";

    private GridView calendarGridView;

    /**
     * initData overwrites this with the argument, which may be null if the argument is absent.
     */
    public DateTime selectedDateTime = new DateTime();
    private CalendarWeekAdapter weekAdapter;
    private DateTime startDate;
    private DateTime endDate;
    private ArrayList<DateTime> days;


    @Override
    protected void onBaseCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar, container, false);
        setContentView(view);
        // Order matters: initView needs calendarGridView from findView and days from initData, and
        // the click listener reads weekAdapter created in initView.
        findView();
        initData();
        initView();
        initListener();
    }


    private void initData() {
        selectedDateTime = (DateTime) getArguments().getSerializable(DATE_SELECT_KEY);
        days = new ArrayList<>();
        DateTime currentDate = (DateTime) getArguments().getSerializable(DATE_KEY);
        if (currentDate != null) {
            //以周四为中心，取周一到周日
            currentDate = currentDate.withDayOfWeek(4);
        }
        // Always adds seven entries; without DATE_KEY all seven are null.
        for (int i = -3; i <= 3; i++) {
            days.add(currentDate != null ? currentDate.plusDays(i) : null);
        }
        // Monday and Sunday of the displayed week.
        startDate = days.get(0);
        endDate = days.get(days.size() - 1);

    }


    private void initListener() {
        calendarGridView.setOnItemClickListener((parent, view, position, id) -> {
            DateTime dateTime = weekAdapter.getItem(position);
            //历史时间，直接不处理
            if (dateTime.isBefore(new DateTime().withMillisOfDay(0))) {
            } else {
                // The grid is not redrawn here; redrawing happens in onMessage for this action.
                selectedDateTime = dateTime;
                ContextMessage.sendMsg("action_create_class_check_change", dateTime);
            }
            // Runs for every click, past or not, to report it to the analytics helper.
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        });
        // Registered here and removed in onDestroy.
        ContextMessage.addMessageListener(this);

    }

    private void initView() {
        // The adapter keeps the same days list and selected date objects that initData produced.
        weekAdapter = new CalendarWeekAdapter(getContext(), days, selectedDateTime);
        calendarGridView.setAdapter(weekAdapter);
    }

    private void findView() {
        calendarGridView = mContentView.findViewById(R.id.calendar_grid_view);
    }

    @Override
    public void onMessage(String action, Object param) {
        if ("action_create_class_check_change".equals(action)) {
            selectedDateTime = (DateTime) param;
            weekAdapter.changeSelectTime(selectedDateTime);
            // changeSelectTime does not notify, so invalidateViews forces the visible cells
            // through getView again.
            calendarGridView.invalidateViews();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ContextMessage.removeMessageListener(this);
    }
}
