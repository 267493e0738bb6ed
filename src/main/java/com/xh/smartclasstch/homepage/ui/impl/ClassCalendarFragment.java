/*
 * Hosts a ViewPager of class lists that follows a calendar widget, either one page per day or one
 * page per week range. initView picks a proxy from TeaHomePageActivity.isWeekCalendar().
 * DayCalendarImpl ties the pager to XhCalendarManager date changes over a fixed day range.
 * WeekCalendarImpl embeds the XHCalendarNewManager view and pages over the range list that view
 * reports. In both modes the pager adapter is built only on the first calendar callback, so the
 * filter setters tolerate a null adapter; bus events go to the proxy, and destroy unregisters the
 * proxy's listener.
 */
package com.xh.smartclasstch.homepage.ui.impl;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.xh.calendar.OnCalendarChangedHelper;
import com.xh.calendar.XhCalendarDataManager;
import com.xh.calendar.XhCalendarManager;
import com.xh.calendar.utils.CalendarUtil;
import com.xh.commbean.MovePackageNotifyBean;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.BaseFragment;
import com.xh.common.log.HLog;
import com.xh.newCalendar.OnDateChooseHelper;
import com.xh.newCalendar.XHCalendarNewManager;
import com.xh.newCalendar.bean.RangeDateBean;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.responsebean.FilterItem;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.adapter.TabCalendarVpAdapter;
import com.xh.smartclasstch.homepage.CalendarLimitConfig;
import com.xh.smartclasstch.homepage.ui.ICalendarDateListener;
import com.xh.xhcore.common.base.XhBasePresenter;

import frame.activity.DefaultXhPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.joda.time.LocalDate;

public class ClassCalendarFragment extends BaseFragment {
    private static final String TAG = "ClassCalendarFragment";
    private ViewPager viewPager;
    /**
     * Null until the active proxy gets its first calendar callback; both proxies assign it, and
     * the filter setters read it to reach the visible list page.
     */
    private TabCalendarVpAdapter vpAdapter;
    /**
     * Assigned once in initView; onMsgEvent and onMyDestroy dereference it, so they expect
     * initView to have run.
     */
    private ICalendarProxy calendarProxy;

    @Override
    protected int layoutId() {
        return R.layout.fragement_class_calendar;
    }

    @Override
    public XhBasePresenter initPresenter() {
        return new DefaultXhPresenter();
    }

    @Override
    protected void getBundleData() {

    }

    @Override
    protected void initView() {
        viewPager = generateFindViewById(R.id.view_pager);
        // The mode is read from the activity's static flag at view creation. initView must precede
        // initListener, because the day proxy's callbacks use the start date that its initView
        // sets.
        if (TeaHomePageActivity.isWeekCalendar()) {
            calendarProxy = new WeekCalendarImpl();
        } else {
            calendarProxy = new DayCalendarImpl();
        }
        calendarProxy.initView();
        calendarProxy.initListener();
    }


    public ClassCalendarFragment() {
    }

    public static ClassCalendarFragment newInstance() {
        return new ClassCalendarFragment();
    }

    /**
     * Stores the limit in the CalendarLimitConfig singleton even when no page exists yet, then
     * pushes it to the currently instantiated list page.
     */
    public void setClassTypeLimit(FilterItem filterItem) {
        CalendarLimitConfig.getInstance().setLimitByClassType(filterItem);
        // Before the first calendar callback there is no adapter, and the adapter may report no
        // current page; both cases stop after the config update.
        if (vpAdapter == null || vpAdapter.getInstantFragment() == null) {
            return;
        }
        ((ClassListFragment) vpAdapter.getInstantFragment()).setClassTypeLimit(filterItem);
    }

    public void setClassNameLimit(FilterItem filterItem) {
        CalendarLimitConfig.getInstance().setLimitByClassName(filterItem);
        // Same null handling as setClassTypeLimit, written as one conditional.
        ClassListFragment classListFragment = vpAdapter == null ? null : (ClassListFragment) vpAdapter.getInstantFragment();
        if (classListFragment == null) {
            return;
        }
        classListFragment.setFilterLimit(filterItem);
    }

    @Override
    public void onMsgEvent(String action, Object data) {
        super.onMsgEvent(action, data);
        // The base class handles the event first, then the active mode reacts to it.
        calendarProxy.onMsgEvent(action, data);
    }

    /**
     * Collects the days whose calendar marks must change for the given classrooms and hands them
     * to requestForceCheckedDate. With isDataRecoveryEdit it ignores the map and sends null with
     * the flag set to true. Duplicate days are not removed.
     */
    private void updateCalendarView(HashMap<String, ClassRoomDetail> hashMap, boolean isDataRecoveryEdit) {
        if (isDataRecoveryEdit) {
            XhCalendarDataManager.getInstance().requestForceCheckedDate(null, true);
            return;
        }
        Set<Map.Entry<String, ClassRoomDetail>> entries = hashMap.entrySet();
        ArrayList<LocalDate> dates = new ArrayList<>();
        for (Map.Entry<String, ClassRoomDetail> entry : entries) {
            ClassRoomDetail classRoomDetail = entry.getValue();
            int timeStatus = classRoomDetail.getTimeStatus();
            // A classroom with timeStatus 4 adds only its old start date.
            if (timeStatus != 4) {//timeStatus 为 4 时不添加开始日期
                long startTime = classRoomDetail.getStartTime();
                dates.add(CalendarUtil.getLocalDate(startTime));
            }
            long oldStartTime = classRoomDetail.getOldStartTime();
            // Zero means there is no old start time. A nonzero value adds a second day, so a
            // classroom whose start and old start fall on different days marks both days.
            if (oldStartTime != 0) {
                dates.add(CalendarUtil.getLocalDate(oldStartTime));
            }
        }
        XhCalendarDataManager.getInstance().requestForceCheckedDate(dates, false);
    }

    /**
     * Selects the week range at this index in the calendar widget; pager swipes call it so the
     * calendar follows the pager.
     */
    private void setCalendarPosition(int position) {
        XHCalendarNewManager.getInstance().requestToChoose(position);
    }

    @Override
    protected void onMyDestroy() {
        super.onMyDestroy();
        calendarProxy.onDestroy();

    }

    /**
     * Shows "本周" when the range is the current week, otherwise the year number of the range's
     * start date. It only does this when the host is TeaHomePageActivity.
     */
    private void setTopDateView(RangeDateBean rangeDateBean) {
        FragmentActivity activity = getActivity();
        if (activity instanceof TeaHomePageActivity) {
            ((TeaHomePageActivity) activity).getTvChooseDay().setText(rangeDateBean.isCurrentWeek() ? "本周" : String.valueOf(rangeDateBean.getStartDate().getYear()));
        }
    }

    /***
     * 年月日
     */
    public class DayCalendarImpl implements ICalendarProxy {
        /**
         * Date from the first onDateChanged callback, with today as the fallback; page
         * mCalendarCurrIndex shows this date, and every other page is an offset in days from it.
         */
        private LocalDate mInitializeDate = null;
        /**
         * Fixed bounds of the day pager; the number of days between them sets the page count.
         */
        private static final String DEFAULT_START_DATE = "2000-01-01";
        private static final String DEFAULT_END_DATE = "2030-12-31";

        private LocalDate mStartDate;
        private LocalDate mEndDate;

        /**
         * Days from mStartDate to mInitializeDate, which is the page index of the initial date.
         */
        private int mCalendarCurrIndex;

        public void initView() {
            mStartDate = new LocalDate(DEFAULT_START_DATE);
            mEndDate = new LocalDate(DEFAULT_END_DATE);

        }

        public void initListener() {
            View rlMain = generateFindViewById(R.id.rl_main);
            generateFindViewById(com.xh.smartclassstu.R.id.root_view).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_14FFFFFF));
            // Binds the calendar singleton to the host activity and the rl_main container; the
            // cast requires the host to be a BaseActivity.
            XhCalendarManager.getInstance().init((BaseActivity) getActivity(), rlMain);
            XhCalendarManager.getInstance().addCalendarChangedListener(mCalendarChangedListener);
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Turns a page index back into a date. If the initial date sits at index 100,
                    // page 102 jumps the calendar two days later. onDateChanged then maps that
                    // date back to the same index, so the round trip settles.
                    LocalDate jumpTemp = mInitializeDate.plusDays(position - mCalendarCurrIndex);
                    XhCalendarManager.getInstance().jumpDate(jumpTemp);
                }
            });
        }

        private OnCalendarChangedHelper.OnCalendarChangedListener mCalendarChangedListener = new OnCalendarChangedHelper.OnCalendarChangedListener() {
            @Override
            public void onMonthChanged(String showMsg) {
                Log.d(TAG, "onMonthChanged: showMsg: " + showMsg);
                FragmentActivity activity = getActivity();
                if (activity instanceof ICalendarDateListener) {
                    ((ICalendarDateListener) activity).onDateChange(showMsg);
                }
            }

            @Override
            public void onDateChanged(LocalDate localDate) {
                Log.d(TAG, "onDateChanged: localDate: " + localDate);
                // Ignored while the fragment is not added, because building the pager needs
                // getChildFragmentManager.
                if (!isAdded()) {
                    return;
                }
                // The first date builds the pager around itself. Later dates only move the pager,
                // without animation, to the page whose index is the day count from mStartDate; a
                // date ten days after mStartDate gives page 10.
                if (mInitializeDate == null) {
                    mInitializeDate = localDate;
                    if (mInitializeDate == null) {
                        mInitializeDate = new LocalDate();
                    }
                    initViewPager();
                } else {
                    int temp = CalendarUtil.getIntervalDay(mStartDate, localDate);
                    viewPager.setCurrentItem(temp, false);
                }
            }
        };

        /**
         * Page count comes from the full start-to-end interval, and the adapter is told which
         * index holds mInitializeDate. Assigning vpAdapter here is also what lets the filter
         * setters start forwarding.
         */
        private void initViewPager() {
            int interval = CalendarUtil.getIntervalDay(mStartDate, mEndDate);

            mCalendarCurrIndex = CalendarUtil.getIntervalDay(mStartDate, mInitializeDate);
            vpAdapter = new TabCalendarVpAdapter(getChildFragmentManager(), mInitializeDate, mCalendarCurrIndex, interval);
            viewPager.setAdapter(vpAdapter);
            viewPager.setCurrentItem(mCalendarCurrIndex, false);
        }

        /**
         * The calendar manager is a singleton, so the listener is removed to stop callbacks
         * reaching this fragment after destruction.
         */
        public void onDestroy() {
            XhCalendarManager.getInstance().removeCalendarChangedListener(mCalendarChangedListener);
        }

        public void setClassNameLimit(FilterItem filterItem) {
            CalendarLimitConfig.getInstance().setLimitByClassName(filterItem);
            ClassListFragment classListFragment = (ClassListFragment) vpAdapter.getInstantFragment();
            if (classListFragment == null) {
                return;
            }
            classListFragment.setFilterLimit(filterItem);
        }

        /**
         * calendar_next_week moves one page forward with animation, and the page listener then
         * moves the calendar. Create and edit events mark that single classroom's days. Delete,
         * archive and data-recovery events pass the whole moved map.
         */
        public void onMsgEvent(String action, Object data) {
            if (TextUtils.equals("calendar_next_week", action)) {
                HLog.e("123", "onMsgEvent");
                int i = viewPager.getCurrentItem() + 1;
                viewPager.setCurrentItem(i);
            } else if (TextUtils.equals(action, "create_classroom_success")) {
                if (data instanceof ClassRoomDetail) {
                    ClassRoomDetail classRoomDetail = (ClassRoomDetail) data;
                    HashMap<String, ClassRoomDetail> hashMap = new HashMap<>();
                    hashMap.put(classRoomDetail.getClassroomId(), classRoomDetail);
                    HLog.d(TAG, "创建成功更新日历");
                    updateCalendarView(hashMap, false);
                }
            } else if (action.equals("classroom_edit_success")) {
                if (data != null && !TextUtils.isEmpty(data.toString())) {
                    ClassRoomDetail classRoomDetail = (ClassRoomDetail) data;
                    HashMap<String, ClassRoomDetail> hashMap = new HashMap<>();
                    hashMap.put(classRoomDetail.getClassroomId(), classRoomDetail);
                    HLog.d(TAG, "编辑成功更新日历");
                    updateCalendarView(hashMap, false);
                }

            } else if (TextUtils.equals(action, "delete_classroom_success") || TextUtils.equals(action,
                    "archive_classroom_success")) {
                if (data instanceof MovePackageNotifyBean) {
                    MovePackageNotifyBean notifyBean = (MovePackageNotifyBean) data;
                    // Non-empty folder ids select the branch of updateCalendarView that ignores
                    // the map and sends the forced null request.
                    updateCalendarView(notifyBean.getMoveMap(), !TextUtils.isEmpty(notifyBean.getFolderIds()));
                }
            } else if (TextUtils.equals(action, "data_recovery_edit_list")) {
                if (data instanceof MovePackageNotifyBean) {
                    MovePackageNotifyBean notifyBean = (MovePackageNotifyBean) data;
                    HLog.d(TAG, "恢复数据时的通知");
                    // 恢复数据的时候应该更新日历
                    updateCalendarView(notifyBean.getMoveMap(), !TextUtils.isEmpty(notifyBean.getFolderIds()));
                }
            }
        }
    }

    /**
     * 周
     */
    public class WeekCalendarImpl implements ICalendarProxy {

        /**
         * Last index known to be selected in the calendar; onPageSelected compares against it so
         * it only pushes a change to the calendar when the index differs.
         */
        private int calendarPosition = 0;
        private OnDateChooseHelper.OnDateChooseListener onDateChooseListener;

        @Override
        public void initView() {
            // The calendar view object comes from the singleton manager and is attached to this
            // fragment's container.
            LinearLayout llCalendarContainer = generateFindViewById(R.id.ll_calendar_container);
            View calendarView = XHCalendarNewManager.getInstance().getCalendarView();
            llCalendarContainer.addView(calendarView);
        }

        @Override
        public void initListener() {
            // Each selection updates the header text. The first one builds the pager over the
            // reported range list. Later ones only move the pager, and onPageSelected then syncs
            // calendarPosition and the calendar.
            onDateChooseListener = (chooseRangeData, pos) -> {

                if (!isAdded()) {
                    return;
                }
                Log.d("CalendarLayout", "initView: chooseRangeData: " + chooseRangeData.get(pos));
                RangeDateBean rangeDateBean = chooseRangeData.get(pos);
                setTopDateView(rangeDateBean);
                if (vpAdapter == null) {
                    // Records the starting index before the pager exists, for later comparison in
                    // onPageSelected.
                    calendarPosition = pos;
                    initViewPager(chooseRangeData, pos);
                } else {
                    viewPager.setCurrentItem(pos);
                }
            };

            XHCalendarNewManager.getInstance().addDateChooseListener(onDateChooseListener);
        }

        /**
         * The adapter is built from the calendar's own range list, so pager index and calendar
         * index name the same range. The page listener is attached after the initial
         * setCurrentItem, so that first selection is not sent back to the calendar.
         */
        private void initViewPager(List<RangeDateBean> chooseRangeData, int pos) {
            vpAdapter = new TabCalendarVpAdapter(getChildFragmentManager(), chooseRangeData);
            viewPager.setAdapter(vpAdapter);
            viewPager.setCurrentItem(pos);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int position, float positionOffset,
                                           int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int pos) {
                    // Indexes the list captured when the pager was built. A swipe updates the
                    // header, and it selects the range in the calendar only when the index differs
                    // from calendarPosition.
                    RangeDateBean rangeDateBean = chooseRangeData.get(pos);
                    setTopDateView(rangeDateBean);
                    Log.d("CalendarLayout", "initView: onPageSelected: " + pos);
                    if (calendarPosition != pos) {
                        setCalendarPosition(pos);
                        calendarPosition = pos;
                    }

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }

        @Override
        public void onDestroy() {
            // Unregisters from the singleton date-choose helper so no selections reach this
            // fragment after destruction.
            XHCalendarNewManager.getInstance().removeDateChooseListener(onDateChooseListener);
        }

        @Override
        public void onMsgEvent(String action, Object data) {
            // Same one-page step as the day mode, here one week range forward; ViewPager caps the
            // index at its last page.
            if (TextUtils.equals("calendar_next_week", action)) {
                HLog.e("123", "onMsgEvent");
                int i = viewPager.getCurrentItem() + 1;
                viewPager.setCurrentItem(i);
            }
        }
    }

    /**
     * Lifecycle contract for each calendar mode. The fragment's initView calls initView and then
     * initListener, bus events go to onMsgEvent, and onMyDestroy calls onDestroy.
     */
    public  interface ICalendarProxy {
        void initView();

        void initListener();

        void onDestroy();

        void onMsgEvent(String action, Object data);
    }
}
