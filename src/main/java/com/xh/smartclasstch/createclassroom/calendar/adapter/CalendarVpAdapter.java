/*
 * Supplies a ViewPager with 100 week pages, starting from the moment the adapter is built and
 * stepping 7 days per page. Each page is a CalendarFragment that gets its anchor date and the
 * current selection through its arguments. The adapter listens for
 * "action_create_class_check_change" so that pages created later start with the newest selected
 * date. weekChange maps a page position back to that page's anchor date.
 */
package com.xh.smartclasstch.createclassroom.calendar.adapter;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.xh.common.util.ContextMessage;
import com.xh.smartclasstch.createclassroom.calendar.view.CalendarFragment;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class CalendarVpAdapter extends FragmentStatePagerAdapter implements ContextMessage.IMessageListener {

    /**
     * The constructor fills dateTimes with this many entries, and getItem and weekChange index
     * that list by page position.
     */
    public static int NUM_OF_PAGES = 100;
    private final ArrayList<DateTime> dateTimes;
    /**
     * Starts at the construction instant and is advanced in the constructor's loop, so afterwards
     * it holds the last page's date.
     */
    private DateTime changeTime = new DateTime();
    private DateTime selectTime;

    public CalendarVpAdapter(FragmentManager fm, DateTime date) {
        super(fm);
        selectTime = date;
        dateTimes = new ArrayList<>();
        dateTimes.add(changeTime);
        // Page i is anchored i*7 days after now; for example, page 3 is now plus 21 days and page
        // 99 is now plus 693 days.
        for (int i = 1; i < NUM_OF_PAGES; i++) {
            changeTime = changeTime.plusDays(7);
            dateTimes.add(changeTime);
        }
        // Registration lets onMessage keep selectTime current for pages built later.
        ContextMessage.addMessageListener(this);
    }


    @Override
    public Fragment getItem(int i) {
        CalendarFragment fragment = new CalendarFragment();
        Bundle bundle = new Bundle();
        DateTime dateTime = dateTimes.get(i);
        bundle.putSerializable(CalendarFragment.DATE_KEY, dateTime);
        // Passes the selection as of page creation; pages that already exist follow later changes
        // through their own listener.
        bundle.putSerializable(CalendarFragment.DATE_SELECT_KEY, selectTime);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return NUM_OF_PAGES;
    }

    /**
     * The empty body means the saved fragment states given to the pager are not restored, so pages
     * are rebuilt through getItem.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    /**
     * calendar中发生了切换
     */
    public DateTime weekChange(int position) {
        return dateTimes.get(position);
    }

    @Override
    public void onMessage(String action, Object param) {
        // The action string must match the one CalendarFragment broadcasts; param is cast on the
        // assumption that it is a DateTime.
        if (TextUtils.equals(action, "action_create_class_check_change")) {
            this.selectTime = (DateTime) param;
        }
    }
}
