/*
 * Shows a full-screen dialog where a teacher picks a class day, start time and length. The week
 * pager chooses the day through "action_create_class_check_change" messages handled in onMessage.
 * The wheel picker supplies the hour and minute, and the seek bar sets the length in minutes. Each
 * change rebuilds startTime and endTime in setConfirmTime and refreshes the confirm label. Confirm
 * stores the check times in CreateClassroomTimeManager, optionally runs a server time check, then
 * hands a CalendarCallBackBean to the listener and dismisses. Listeners registered in initListener
 * are removed in onDestroy.
 */
package com.xh.smartclasstch.createclassroom.calendar;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.SingleBtnDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.DateUtils;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.responsebean.CreateClassRoomResponseBean;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.createclassroom.calendar.adapter.CalendarVpAdapter;
import com.xh.smartclasstch.createclassroom.calendar.bean.CalendarCallBackBean;
import com.xh.smartclasstch.createclassroom.calendar.view.BubbleSeekBar;
import com.xh.smartclasstch.createclassroom.helper.CreateClassroomTimeManager;
import com.xh.smartclasstch.createclassroom.helper.TimeCheckHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

import org.joda.time.DateTime;

/**
 * @description: 选择时间
 */
public class ClassRoomTimePickerDialog extends BaseDialogFragment implements ContextMessage.IMessageListener {
    /**
     * Upper limit of the class length in minutes, used when the "maxTimeLong" argument is absent.
     */
    private static final int MAX_TIME_LONG = 180;
    /**
     * 当天最早可选开始时间距当前的分钟数
     */
    private static final int DEFAULT_AFTER_NOW = 14;
    private ViewPager weekPager;
    private SingleDateAndTimePicker singleDateAndTimePicker;
    /**
     * Week page shown on open; it stays 0 unless a default value is passed, in which case it
     * becomes the week distance from today to the restored day.
     */
    private int currentPosition = 0;
    private TextView tvCurrentYearMonth;
    private LinearLayout llConfirm;
    private View ivClose;
    private OnConfirmClickListener confirmClickListener;
    private BubbleSeekBar seekBarTime;
    private TextView tvConfirm;
    private TextView tvTimeLong;
    private TextView tvTimeUnChange;
    /**
     * Shortest class length in minutes, enforced when the seek bar is released.
     */
    private final int MIN_CLASS_TIME_LONG = 10;
    private TextView tvMaxTime;

    /**
     * Day of the class; only its date part is used, because hour and minute come from selectHour
     * and selectMinute.
     */
    private DateTime selectDateTime;
    /**
     * Moment the dialog was created, compared by local date to decide whether the chosen day is
     * today.
     */
    private DateTime defaultSelectDateTime = new DateTime();
    /**
     * Class length in minutes, starting from the configured value and clamped to maxTimeLong in
     * setViews.
     */
    private int selectProgress = ClassRoomConfig.getInstance().getClassTimeLong();
    private int selectHour;
    private int selectMinute;

    /**
     * Both stay null until changeTimeLongAndConfirmTime runs, and the confirm button ignores
     * clicks while either is null.
     */
    private Date startTime, endTime;
    private boolean isPreSetClass;
    private CalendarVpAdapter calendarVpAdapter;
    private TimeCheckHelper checkHelper;
    private boolean checkTime;
    private Date restoreStartDate = new Date();
    private View clTimeLong;
    private String tag = getClass().getSimpleName();
    private boolean showClearTime;
    private View tvClear;

    @Override
    protected int getRootViewLayout() {
        return R.layout.teacher_dialog_class_room_time_picker;
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    protected void initView() {
        // The helper is created first and the views are found before setViews uses them; setViews
        // runs before initListener so that showClearTime is known when the clear button is wired.
        checkHelper = new TimeCheckHelper();
        findViews();
        setViews();
        initListener();
    }

    private void findViews() {
        tvCurrentYearMonth = generateFindViewById(R.id.tv_current_month);
        weekPager = generateFindViewById(R.id.view_pager);
        singleDateAndTimePicker = generateFindViewById(R.id.single_day_picker);
        tvMaxTime = generateFindViewById(R.id.tv_max_time);
        seekBarTime = generateFindViewById(R.id.seek_bar_time);
        tvConfirm = generateFindViewById(R.id.tv_confirm);
        llConfirm = generateFindViewById(R.id.ll_confirm);
        ivClose = generateFindViewById(R.id.iv_close);
        tvTimeLong = generateFindViewById(R.id.tv_time_long);
        tvTimeUnChange = generateFindViewById(R.id.tv_class_time);
        tvClear = generateFindViewById(R.id.tv_clear);
        clTimeLong = generateFindViewById(R.id.cl_time_long);
    }

    private void setViews() {
        CreateClassroomTimeManager manager = CreateClassroomTimeManager.getInstance();
        showClearTime = manager.config.showClearTime();
        tvClear.setVisibility(showClearTime ? View.VISIBLE : View.GONE);
        singleDateAndTimePicker.setSelectorColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), android.R.color.transparent));
        Bundle arguments = getArguments();
        int maxTimeLong = arguments.getInt("maxTimeLong", MAX_TIME_LONG);
        isPreSetClass = arguments.getBoolean("isPreSetClass", false);
        checkTime = arguments.getBoolean("checkTime", false);
        // A preset class uses the configured preset length as both maximum and value, and the seek
        // bar is disabled so it cannot change.
        if (isPreSetClass) {
            maxTimeLong = ClassRoomConfig.getInstance().getPreSetClassTimeLong();
            selectProgress = maxTimeLong;
            seekBarTime.setEnabled(!isPreSetClass);
        }
        final CalendarCallBackBean defaultValue = arguments.getParcelable("default_value");
        // Keeps the length within the maximum; for example, a configured 45 with a maximum of 40
        // becomes 40.
        selectProgress = Math.min(maxTimeLong, selectProgress);
        seekBarTime.setMax(maxTimeLong);
        // One seek bar section per 5 minutes, so a maximum of 180 gives 36 sections.
        seekBarTime.setSectionCount(maxTimeLong / 5);
        if (isPreSetClass) {
            tvMaxTime.setVisibility(View.GONE);
            tvTimeUnChange.setText(String.format(getString(R.string.class_max_time_stand_str), selectProgress));
        } else {
            tvMaxTime.setVisibility(View.VISIBLE);
            tvMaxTime.setText(String.format(getString(R.string.class_max_time_str), maxTimeLong));
        }
        HLog.d(tag, "maxTimeLong=" + maxTimeLong + ",selectProgress=" + selectProgress);
        // When a default value is passed, the restored start date sets the day, hour and minute.
        // The end date is only logged, and the length still comes from selectProgress.
        if (defaultValue != null) {
            restoreStartDate = defaultValue.getStartDate();
            selectDateTime = new DateTime(restoreStartDate.getTime());
            selectHour = selectDateTime.getHourOfDay();
            selectMinute = selectDateTime.getMinuteOfHour();
            singleDateAndTimePicker.setDefaultDate(restoreStartDate);
            Date endDate = defaultValue.getEndDate();
            seekBarTime.setProgress(selectProgress);
            changeTimeLongAndConfirmTime();
            currentPosition = DateUtils.getDatePoorWeek(selectDateTime, defaultSelectDateTime);
            DateUtils.simpleDateFormat = new SimpleDateFormat();
            HLog.v(tag, "传入进来的开始日期：" + DateUtils.getDate2LStr2(restoreStartDate));
            HLog.v(tag, "传入进来的结束日期：" + DateUtils.getDate2LStr2(endDate));

            // Only when the restored day is today is the picker limited to times from
            // DEFAULT_AFTER_NOW minutes ahead.
            if (selectDateTime.toLocalDate().equals(defaultSelectDateTime.toLocalDate())) {
                singleDateAndTimePicker.setMinDate(getCurrentDateAfterTenMinutes());
            }

        } else {
            // On this path startTime and endTime are not computed, so confirm does nothing until
            // the picker, the seek bar or the calendar reports a change.
            setTimeLong(selectProgress);
            seekBarTime.setProgress(selectProgress);
            selectDateTime = defaultSelectDateTime;
            singleDateAndTimePicker.setMinDate(getCurrentDateAfterTenMinutes());
            singleDateAndTimePicker.checkPickersMinMax();
        }
        // The header shows the year and month of the Monday of the selected week.
        setTopYearMonthDate(selectDateTime.withDayOfWeek(1));

        singleDateAndTimePicker.setIsAmPm(false);
        FragmentManager childFragmentManager = getChildFragmentManager();
        calendarVpAdapter = new CalendarVpAdapter(childFragmentManager, selectDateTime);
        // Keeps two week pages on each side of the current one alive.
        weekPager.setOffscreenPageLimit(2);
        //绑定适配器
        weekPager.setAdapter(calendarVpAdapter);
        weekPager.setCurrentItem(currentPosition);
        clTimeLong.setVisibility(CreateClassroomTimeManager.getInstance().config.showTimeLong() ? View.VISIBLE : View.GONE);
    }

    private void initListener() {
        weekPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // The adapter's weekChange returns the Monday of the newly shown week, which then
                // drives the header.
                DateTime monDate = calendarVpAdapter.weekChange(position);
                setTopYearMonthDate(monDate);
            }
        });
        // Registers for the day-change messages handled in onMessage.
        ContextMessage.addMessageListener(this);
        seekBarTime.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int i, float v, boolean b) {
                // While dragging, the label updates only on multiples of 5; for example, at 37 the
                // label keeps showing 35.
                if (i % 5 == 0) {
                    setTimeLong(i);
                }
            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int i, float v, boolean b) {
                // Releasing below 10 snaps the bar back to 10 with a toast. The corrected value is
                // then stored and the times are recomputed.
                if (i < 10) {
                    seekBarTime.setProgress(MIN_CLASS_TIME_LONG);
                    ToastUtils.showShort("上课时长最低为" + MIN_CLASS_TIME_LONG + "分钟");
                    i = MIN_CLASS_TIME_LONG;
                }
                selectProgress = i;
                changeTimeLongAndConfirmTime();
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int p, float v) {

            }
        });
        ivClose.setOnClickListener(v -> {
            dismissAllowingStateLoss();
        });
        singleDateAndTimePicker.addOnDateChangedListener(((displayed, date) -> {
            // The picker's full date is reduced to hour and minute; the day always comes from
            // selectDateTime.
            DateTime dateTime = new DateTime(date.getTime());
            selectHour = dateTime.hourOfDay().get();
            selectMinute = dateTime.minuteOfHour().get();
            changeTimeLongAndConfirmTime();
        }));
        llConfirm.setOnClickListener(v -> {
            // Rapid repeated taps are dropped.
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return;
            }
            if (startTime != null && endTime != null) {
                // The check times are stored before the request, apart from the last begin and end
                // times that callBack stores only after the check passes.
                CreateClassroomTimeManager.getInstance().setCheckLastBeginTime(startTime.getTime());
                CreateClassroomTimeManager.getInstance().setCheckLastEndTime(endTime.getTime());
                requestCheckTime();
            }
        });
        if (showClearTime) {
            tvClear.setOnClickListener(v -> {
                if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) return;
                // Clearing resets the last times to 0 and notifies the listener. Without a
                // listener, nothing happens and the dialog stays open.
                if(confirmClickListener!=null){
                    CreateClassroomTimeManager.getInstance().setLastBeginTime(0);
                    CreateClassroomTimeManager.getInstance().setLastEndTime(0);
                    confirmClickListener.clearTime();
                    dismissAllowingStateLoss();
                }
            });
        }
    }

    /**
     * With checkTime set, a progress indicator is shown and TimeCheckHelper runs a check. Code 200
     * confirms the choice. Any other code shows the server message and keeps the picker open, and
     * a request failure shows a toast with the code and message. Without checkTime, the choice is
     * confirmed directly.
     */
    private void requestCheckTime() {
        if (checkTime) {
            CommonDialogHelper.getInstance().showProgress(false);
            checkHelper.timeCheck(new BaseRequestCallBack<CreateClassRoomResponseBean>() {
                @Override
                public void successCallBack(CreateClassRoomResponseBean bean) {
                    CommonDialogHelper.getInstance().hideProgress();
                    if (bean.getCode() == 200) {
                        HLog.v("ClassRoomTimePickerDialog", "时间校验成功:" + GsonUtil.toJsonStr(bean));
                        callBack();
                    } else {
                        showIllegalTimeChoose(bean.getMsg());
                        HLog.v("ClassRoomTimePickerDialog", "时间校验失败SuccessError:" + bean.getCode() + " msg:" + bean.getMsg());
                    }
                }

                @Override
                public void failedCallBack(int code, String msg) {
                    CommonDialogHelper.getInstance().hideProgress();
                    ZhLog.operLogToSave("时间校验失败failedCallBack:" + code + " msg:" + msg);
                    ToastUtils.showShort(code + msg);
                }
            });
        } else {
            callBack();
        }
    }

    /**
     * Saves the chosen begin and end times and passes them with the length to the listener. The
     * dialog is dismissed even if no listener is set.
     */
    protected void callBack() {
        if (confirmClickListener != null) {
            CreateClassroomTimeManager.getInstance().setLastBeginTime(startTime.getTime());
            CreateClassroomTimeManager.getInstance().setLastEndTime(endTime.getTime());
            CalendarCallBackBean bean = new CalendarCallBackBean(startTime, endTime, selectProgress);
            confirmClickListener.onConfirm(bean);
        }
        dismissAllowingStateLoss();
    }

    //时间校验失败弹窗
    public void showIllegalTimeChoose(String msg) {
        // Fallback text used when the server message is empty or null.
        String s = "时间校验失败";
        if (!TextUtils.isEmpty(msg)) {
            s = msg;
        }
        SingleBtnDialogHelper
                .getInstance()
                .setSecButtonText("<font color='" + "#333333" + "'>确定" + "</font>")
                .setCallBackListener(null)
                .setMsgContent(s)
                .show(true);
    }

    private void setTimeLong(int progress) {
        String string = DateUtils.getHourAndMinutesStr(progress);
        // Skips the text update when the fragment is not attached to its activity.
        if (isAdded()) {
            tvTimeLong.setText(string);
        }
    }

    private void changeTimeLongAndConfirmTime() {
        // Returns early when not attached, because getString below needs an attached fragment.
        if (!isAdded()) {
            return;
        }
        setTimeLong(selectProgress);
        int year = selectDateTime.getYear();
        int month = selectDateTime.getMonthOfYear();
        int day = selectDateTime.getDayOfMonth();

        // Must run before the label is formatted, since the label reads startTime and endTime.
        setConfirmTime();

        String startTypeHourAndMinuteDesc = DateUtils.getHourAndMinutes(startTime);
        String endTypeHourAndMinuteDesc = DateUtils.getHourAndMinutes(endTime);
        // When the time-length section is shown, the label gives both start and end; otherwise it
        // gives only the start.
        if (CreateClassroomTimeManager.getInstance().config.showTimeLong()) {
            tvConfirm.setText(String.format(getString(R.string.class_time_confirm_format), month, day, startTypeHourAndMinuteDesc, endTypeHourAndMinuteDesc));
        } else {
            tvConfirm.setText(String.format(getString(R.string.class_time_start_format), month, day, startTypeHourAndMinuteDesc));
        }

    }

    private void setConfirmTime() {
        // Takes the date from selectDateTime, zeroes seconds and milliseconds, then applies the
        // chosen hour and minute. The end is start plus selectProgress; for example, 09:50 with 45
        // minutes ends at 10:35.
        DateTime startDateTime = selectDateTime.withSecondOfMinute(0).withMillisOfSecond(0).withHourOfDay(selectHour).withMinuteOfHour(selectMinute);
        startTime = startDateTime.toDate();
        endTime = startDateTime.plusMinutes(selectProgress).toDate();
    }

    /**
     * 日历选中日期变化
     */
    @Override
    public void onMessage(String key, Object object) {
        if ("action_create_class_check_change".equals(key)) {
            // The message object is expected to be the newly tapped DateTime.
            selectDateTime = (DateTime) object;
            // Today limits the earliest time to DEFAULT_AFTER_NOW minutes ahead; any other day
            // removes the limit by passing null.
            if (selectDateTime.toLocalDate().equals(defaultSelectDateTime.toLocalDate())) {
                singleDateAndTimePicker.setMinDate(getCurrentDateAfterTenMinutes());
            } else {
                singleDateAndTimePicker.setMinDate(null);
            }
            // Re-applies the new bounds to the wheels before the times are recomputed.
            singleDateAndTimePicker.checkPickersMinMax();
            changeTimeLongAndConfirmTime();
        }
    }

    public Date getCurrentDateAfterTenMinutes() {
        // Returns the current time plus DEFAULT_AFTER_NOW minutes.
        return new DateTime().plusMinutes(DEFAULT_AFTER_NOW).toDate();
    }

    private void setTopYearMonthDate(DateTime monDate) {
        int year = monDate.getYear();
        int month = monDate.getMonthOfYear();
        tvCurrentYearMonth.setText(String.format(getString(R.string.calendar_year_month), year, month));
    }

    /**
     * Set this before the user confirms; otherwise confirm and clear only reset state and close
     * without reporting.
     */
    public void setOnConfirmClickListener(OnConfirmClickListener confirmClickListener) {
        this.confirmClickListener = confirmClickListener;
    }

    public interface OnConfirmClickListener {
        /**
         * 清除接预约时间选择
         */
        void clearTime();

        /**
         * 确定
         */
        void onConfirm(CalendarCallBackBean callBackBean);
    }

    /**
     * Dismisses when the dialog stops, so it does not survive the app going to the background.
     */
    @Override
    public void onStop() {
        super.onStop();
        dismissAllowingStateLoss();
    }

    @Override
    protected void netWorkChange(boolean isAvailable, int type) {

    }

    @Override
    protected int getDialogGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected boolean getOnCancelEnable() {
        // With cancel disabled, neither Back nor an outside tap closes the dialog; only the close,
        // confirm and clear actions do.
        return false;
    }

    @Override
    protected boolean getOnCancelTouchOutside() {
        return false;
    }

    @Override
    protected int getDialogWidth() {
        // Together with getDialogHeight, makes the dialog fill the screen.
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getDialogHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void onDestroy() {
        // Unregisters the listeners added in initListener and by the week adapter, so messages
        // stop reaching a destroyed dialog.
        super.onDestroy();
        ContextMessage.removeMessageListener(this);
        ContextMessage.removeMessageListener(calendarVpAdapter);
    }
}
