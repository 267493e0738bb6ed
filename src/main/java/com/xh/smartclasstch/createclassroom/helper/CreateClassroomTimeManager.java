/*
 * Holds a single shared instance that chooses one ICreateClassConfig from the app role flags, and
 * that config drives which create screen is launched and which check URL is used. The instance
 * remembers the last chosen begin and end times, which prefill the time picker dialog, and a
 * separate pair of check times that TimeCheckHelper posts. Dialog confirm and clear actions are
 * passed to one registered listener. clear() resets all four times and drops the listener, but
 * keeps the chosen config.
 */
package com.xh.smartclasstch.createclassroom.helper;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.xh.business_module.control.bean.CourseInfoDataBean;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.smartclasstch.createclassroom.calendar.ClassRoomTimePickerDialog;
import com.xh.smartclasstch.createclassroom.calendar.bean.CalendarCallBackBean;
import com.xh.smartclasstch.createclassroom.config.ICreateClassConfig;
import com.xh.smartclasstch.createclassroom.config.impl.BfyCreateClassConfig;
import com.xh.smartclasstch.createclassroom.config.impl.CourseMakerCreateClassConfig;
import com.xh.smartclasstch.createclassroom.config.impl.LykCreateClassConfig;
import com.xh.smartclasstch.createclassroom.config.impl.YktCreateClassConfig;
import com.xh.smartclasstch.createclassroom.ui.impl.BaseCreateClassActivity;

import java.util.Calendar;
import java.util.Date;

/**
 * 创建课堂的时间管理帮助类
 */
public class CreateClassroomTimeManager {
    /**
     * 单例对象
     */
    private static CreateClassroomTimeManager createClassroomTimeManager;

    /**
     * 记录上次用户选择的开始时间
     */
    private long lastBeginTime = 0L;

    /**
     * 用于检查时间使用
     */
    private long checkLastBeginTime = 0L;

    /**
     * 记录上次用户选择的结束时间
     */
    private long lastEndTime = 0L;

    /**
     * Check end time; setLastEndTime also overwrites it, and it can be set alone through
     * setCheckLastEndTime.
     */
    private long checkLastEndTime = 0L;

    /**
     * Role flags, read once in the constructor. They are fixed for the life of the singleton.
     */
    private final boolean aiCloudApp;
    private final boolean smartClassApp;
    private final boolean yfdApp;
    private final boolean isCourseMakerApp;

    /**
     * The only receiver of picker results. When it is null, confirm and clear in the dialog have
     * no effect.
     */
    private ICallBackChooseDateAndTimeListener callBackChooseDateAndTimeListener;

    /**
     * Public so that TimeCheckHelper can read the check URL. It stays null if no role flag is
     * true.
     */
    public ICreateClassConfig config;

    /**
     * The first true flag wins, in this order: Lyk, Ykt, Bfy, course maker. If an app reports two
     * roles, the later ones are never chosen.
     */
    private CreateClassroomTimeManager() {
        aiCloudApp = RoleJudgmentHelper.getInstance().isLianYunKeApp();
        smartClassApp = RoleJudgmentHelper.getInstance().isYunKeTangApp();
        yfdApp = RoleJudgmentHelper.getInstance().isBaiFenYunApp();
        isCourseMakerApp = RoleJudgmentHelper.getInstance().isCourseMakerCenter();
        if (aiCloudApp) {
            config = new LykCreateClassConfig();
        } else if (smartClassApp) {
            config = new YktCreateClassConfig();
        } else if (yfdApp) {
            config = new BfyCreateClassConfig();
        } else if (isCourseMakerApp) {
            config = new CourseMakerCreateClassConfig();
        }
    }

    /**
     * The method-level lock already serialises every call, so at most one instance is created.
     */
    public static synchronized CreateClassroomTimeManager getInstance() {
        if (createClassroomTimeManager == null) {
            synchronized (CreateClassroomTimeManager.class) {
                if (createClassroomTimeManager == null) {
                    createClassroomTimeManager = new CreateClassroomTimeManager();
                }
            }
        }
        return createClassroomTimeManager;
    }

    /**
     * 启动创建课堂Activity
     *
     * @param context
     * @param bundle
     */
    public void launchCreateClassActivity(Context context, Bundle bundle) {
        // Relies on config being set. The target Activity class comes from the chosen variant.
        BaseCreateClassActivity.launcher(context, config.getStartClass(), bundle);
    }

    /**
     * Setting the remembered begin time also resets the check begin time to match. Call
     * setCheckLastBeginTime afterwards to make the two differ.
     */
    public void setLastBeginTime(long time) {
        this.lastBeginTime = time;

        setCheckLastBeginTime(time);
    }

    public long getLastBeginTime() {
        return lastBeginTime;
    }

    public long getLastEndTime() {
        return lastEndTime;
    }

    /**
     * Mirrors setLastBeginTime: the check end time is overwritten too.
     */
    public void setLastEndTime(long time) {
        this.lastEndTime = time;

        this.checkLastEndTime = time;
    }


    public void setCheckLastBeginTime(long checkLastBeginTime) {
        this.checkLastBeginTime = checkLastBeginTime;
    }

    public void setCheckLastEndTime(long checkLastEndTime) {
        this.checkLastEndTime = checkLastEndTime;
    }

    public long getCheckLastBeginTime() {
        return checkLastBeginTime;
    }

    public long getCheckLastEndTime() {
        return checkLastEndTime;
    }

    /**
     * 选择上课时间只针对百分云
     *
     * @param fgMgr
     * @param hasClassRoom 是否校验时间
     */
    public void showBfyChooseDate(FragmentManager fgMgr, boolean hasClassRoom) {
        // Passes no course info, so no maximum duration is sent, and isPreSetClass is false.
        showChooseDate(fgMgr, null, false, hasClassRoom);
    }

    /**
     * 选择上课时间
     *
     * @param fgMgr
     * @param courseInfoDataBean
     * @param isPreSetClass
     */
    public void showChooseDate(FragmentManager fgMgr, CourseInfoDataBean courseInfoDataBean, boolean isPreSetClass, boolean hasClassRoom) {
        ClassRoomTimePickerDialog dialog = new ClassRoomTimePickerDialog();
        long currentTime = Calendar.getInstance().getTime().getTime();
        Bundle bundle = new Bundle();
        // Times are epoch milliseconds. The last range prefills the picker only when both ends are
        // still in the future, so after clear() sets them to 0, no default is given.
        if (lastBeginTime > currentTime && lastEndTime > currentTime) {
            CalendarCallBackBean backBean = new CalendarCallBackBean();
            backBean.setStartDate(new Date(lastBeginTime));
            backBean.setEndDate(new Date(lastEndTime));
            bundle.putParcelable("default_value", backBean);
        }
        //根据课程的时长
        if (courseInfoDataBean != null) {
            // Integer division by 60 drops any remainder. A value of 5400 sends 90, and 59 sends
            // 0.
            bundle.putInt("maxTimeLong", courseInfoDataBean.getMaxClassroomTime() / 60);
        }
        bundle.putBoolean("isPreSetClass", isPreSetClass);
        bundle.putBoolean("checkTime", hasClassRoom);
        dialog.setArguments(bundle);
        dialog.setOnConfirmClickListener(new ClassRoomTimePickerDialog.OnConfirmClickListener() {
            @Override
            public void onConfirm(CalendarCallBackBean bean) {
                // The listener is read when the user confirms, not when the dialog opens. A
                // listener set or cleared in between is the one that counts.
                if (callBackChooseDateAndTimeListener != null) {
                    // 设置数据返回
                    Date startTime = bean.getStartDate();
                    Date endTime = bean.getEndDate();
                    callBackChooseDateAndTimeListener.callBackDate(startTime, endTime, bean.getSelectProgress());
                }
            }

            @Override
            public void clearTime() {
                if (callBackChooseDateAndTimeListener != null) {
                    callBackChooseDateAndTimeListener.clearSelectTime();
                }
            }
        });
        // The dialog was just created, so it is not yet added. It is shown under the tag
        // createClassDialog.
        if (!dialog.isAdded()) {
            dialog.show(fgMgr, "createClassDialog");
        }
    }

    public void setCallBackChooseDateAndTimeListener(ICallBackChooseDateAndTimeListener callBackChooseDateAndTimeListener) {
        this.callBackChooseDateAndTimeListener = callBackChooseDateAndTimeListener;
    }

    /**
     * 选择时间回传
     */
    public interface ICallBackChooseDateAndTimeListener {
        void callBackDate(Date startTime, Date endTime, int selectProgress);

        void clearSelectTime();
    }

    /**
     * 清除记录的时间和回调
     */
    public void clear() {
        // Zeroing the times also turns off the prefill in showChooseDate until new times are set.
        lastBeginTime = 0L;
        lastEndTime = 0L;
        checkLastEndTime = 0L;
        checkLastBeginTime = 0L;
        this.callBackChooseDateAndTimeListener = null;
    }
}
