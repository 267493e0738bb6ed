/*
 * A FrameLayout for the start-class area. It shows one of these: a start button with the minutes
 * available, a wait text or countdown before class, a continue-or-ended button after class, or
 * nothing. upClassState reads a ClassDetailResponseDataBean and gets the state from
 * UpClassStateHelper and classMode from UpClassManager. It then works out remainTime, sets the
 * views and upClassStatus, notifies upStateListener and passes the state to
 * UpClassStateHelper.doUpState. A click on the button sends remainTime through ContextMessage.
 * destroy stops the countdown, resets the shared state and drops the listener.
 */
package com.xh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.uilib.ondrawable.OneDrawable;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.customview.SynPermissionMenu;
import com.xh.business_module.desktophelper.UpClassManager;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.countdownview.CountdownView;
import com.xh.responsebean.ClassDetailResponseDataBean;
import com.xh.smartclasstch.R;
import com.xh.xhcore.common.http.strategy.LogUtils;

public class UpClassView extends FrameLayout implements View.OnClickListener {
    private RelativeLayout upClass;
    private TextView useTime;
    private LinearLayout llAttendClass;
    private TextView tvAttendClassResult;
    private CountdownView countDownView;
    private TextView endClassTv;
    private LinearLayout llState;
    /**
     * Whole minutes still available, worked out in upClassState and sent with the start-class
     * click.
     */
    private long remainTime;
    /**
     * Reset to empty on every upClassState and reported to upStateListener together with the
     * state.
     */
    private String upClassStatus = "";
    private UpClassManager.OnUpStateListener upStateListener;
    /**
     * Real start and end times from the last bean; in this class they are only logged.
     */
    private long reStartTime;
    private long reEndTime;
    /**
     * Written by upClassState and read by isNotSignMode, isHasSetMode and isNotSetMode.
     */
    private int classMode;//姓名签到（1），设置时长（2），不设置时长（3）

    public void setUpStateListener(UpClassManager.OnUpStateListener upStateListener) {
        this.upStateListener = upStateListener;
    }

    public String getUpClassStatus() {
        return upClassStatus;
    }

    public UpClassView(Context context) {
        this(context, null);
    }

    public UpClassView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpClassView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View view = View.inflate(getContext(), R.layout.up_class_layout, this);
        llState = view.findViewById(R.id.llState);
        upClass = view.findViewById(R.id.upClass);
        useTime = view.findViewById(R.id.useTime);
        llAttendClass = view.findViewById(R.id.llAttendClass);
        tvAttendClassResult = view.findViewById(R.id.tvAttendClassResult);
        countDownView = view.findViewById(R.id.cvDownView);
        endClassTv = view.findViewById(R.id.endUpClassTv);
        // This view handles the button's clicks itself through onClick.
        upClass.setOnClickListener(this);
        //绘制背景（上课按钮）
        upClass.setBackground(OneDrawable.createBgDrawable(getContext(), R.drawable.up_class_bg));
        if (RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
            //云课堂不显示可用时长和结束提示
            useTime.setVisibility(View.GONE);
            endClassTv.setVisibility(View.GONE);
        }
    }

    public void upClassState(ClassDetailResponseDataBean classDetailResponseDataBean) {
        boolean isOutLine = ClassRoomConfig.getInstance().isOutLineClass();//一班一课不需要等待进入
        boolean isSetClassTime = classDetailResponseDataBean.isSetClassTime();
        int attendClass = classDetailResponseDataBean.getAttendClass();
        // 300000 ms is taken off the interval before it is used for the countdown. For example,
        // 900000 becomes 600000; an interval of 300000 or less gives 0 or less, and the countdown
        // branch below is skipped.
        long intervalTime = classDetailResponseDataBean.getIntervalTime() - 5 * 60 * 1000;
        // The limit is in minutes; for example, 45 becomes 2700000 ms.
        long timeLimit = classDetailResponseDataBean.getTimeLimit() * 60 * 1000;//分钟
        long totalLength = classDetailResponseDataBean.getTotalLength();
        boolean isToBeContinued = classDetailResponseDataBean.isToBeContinued();
        reStartTime = classDetailResponseDataBean.getRealStartTime();
        reEndTime = classDetailResponseDataBean.getRealEndTime();
        // Integer division gives whole minutes. For example, (2700000 - 900000) / 60000 = 30; a
        // used time over the limit gives a negative number here.
        remainTime = (timeLimit - totalLength) / 60000;

        HLog.d("UpClassView", "setClassTime:" + isSetClassTime +
                "__attendClass:" + attendClass +
                "___intervalTime:" + intervalTime +
                "___timeLimit:" + timeLimit +
                "___totalLength:" + totalLength +
                "reStartTime:" + reStartTime +
                "reEndTime:" + reEndTime +
                "toBeContinued:" + isToBeContinued);


        // The state comes from the set-time flag and attendClass, and the mode from the same two
        // values.
        UpClassStateHelper.UpClassState state = UpClassStateHelper.UP_CLASS_STATE(isSetClassTime, attendClass);
        classMode = UpClassManager.getCurrentClassMode(attendClass , isSetClassTime);
        upClassStatus = "";
        switch (state) {
            case NOT_UP_CLASS:
                // A preset class hides the whole view in the not-started state.
                if (ClassRoomConfig.getInstance().getIsPresetClass()) {
                    setVisibility(View.GONE);
                } else {
                    setVisibility(View.VISIBLE);
                    llAttendClass.setVisibility(GONE);
                    endClassTv.setVisibility(View.GONE);
                    upClass.setVisibility(VISIBLE);
                    upClassStatus = "点击上课按钮，进行上课";
                    // When classMode is 1, the minutes label keeps whatever text it had before.
                    if (!isNotSignMode()) {
                        useTime.setText(remainTime + "分钟可用");
                    }
                }
                break;
            case UP_CLASS:
                setVisibility(View.GONE);
                upClassStatus = "您正在上课";
                break;
            case LOADING_UP_CLASS:
                setVisibility(View.VISIBLE);
                llAttendClass.setVisibility(VISIBLE);
                upClass.setVisibility(GONE);
                // With no time left in the interval, tvAttendClassResult keeps its earlier
                // visibility and text, and only the status string changes.
                if (intervalTime > 0) {
                    tvAttendClassResult.setVisibility(VISIBLE);
                    String statusText;
                    // Outline classes show a formatted start time instead of a countdown.
                    if (isOutLine) {
                        countDownView.setVisibility(View.GONE);
                        statusText = "上课时间" + UpClassStateHelper.getInstance().timeConvert("MM月dd日 HH:mm", classDetailResponseDataBean.getStartTime());
                        tvAttendClassResult.setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333));
                    } else {
                        countDownView.setVisibility(View.VISIBLE);
                        countDownView.start(intervalTime);
                        statusText = "距离上课签到 ";
                    }
                    tvAttendClassResult.setText(statusText);
                }
                upClassStatus = "还未到上课时间，请等待...";
                break;
            case END_UP_CLASS:
                // Outline classes show nothing after the class ends and report 0 minutes.
                if (ClassRoomConfig.getInstance().isOutLineClass()) {
                    remainTime = 0;
                    setVisibility(View.GONE);
                } else {
                    if (isToBeContinued) {
                        remainTime = (timeLimit - totalLength) / 60000;
                        LogUtils.e("cb", "totalLength:" + totalLength + "___timeLimit:" + timeLimit + "___time:" + remainTime);
                        if (isNotSignMode()) {
                            continueClass(true);
                        } else {
                            // Negative minutes are clamped to 0. For example, a 45-minute limit
                            // with 50 minutes used gives -5, which becomes 0, and the button is
                            // disabled.
                            remainTime = (remainTime <= 0) ? 0 : remainTime;
                            useTime.setText(remainTime + "分钟可用");
                            continueClass(remainTime > 0);
                        }
                    } else {
                        remainTime = 0;
                        continueClass(false);
                    }//下课还有时间的从新上课(上课最后一个状态)
                }
                // This runs after continueClass, so the ended text is always what gets reported
                // for this state.
                upClassStatus = "课堂已结束";
                // The classroom id comes from ClassRoomConfig, and the saved tool data for that
                // classroom is removed.
                ClassRoomConfig.getInstance().removePrepareToolScroll(ClassRoomConfig.getInstance().getClassRoomId());/*移除准备工具本地持久化集合*/
                SynPermissionMenu.getInstance().sendMsg(7, true);
                break;
            default:
                break;
        }

        // For outline classes the reported state is replaced by autoUpClassState(true) before the
        // listener and doUpState see it.
        if (isOutLine) {
            state = UpClassStateHelper.autoUpClassState(true);
        }
        if (upStateListener != null) {
            upStateListener.onUpState(state, upClassStatus);
        }
        HLog.d("cb", "课堂状态是 state:" + state + "___一班一课 isAuto:" + isOutLine);
        UpClassStateHelper.getInstance().doUpState(state);
    }

    /**
     * Shows the button in every case and enables it only when isActive; the background and text
     * tell an active continue apart from an ended class.
     */
    private void continueClass(boolean isActive) {
        setVisibility(View.VISIBLE);
        upClass.setEnabled(isActive);
        upClass.setVisibility(VISIBLE);
        endClassTv.setVisibility(View.GONE);
        llAttendClass.setVisibility(GONE);
        if (isActive) {
            useTime.setText(remainTime + "分钟可用");
            upClass.setBackgroundResource(R.drawable.up_class_bg);
            upClassStatus = "点击上课按钮，继续上课";
        } else {
            useTime.setText("时间不可用");
            upClass.setBackgroundResource(R.drawable.un_upclass_bg);
            upClassStatus = "课堂已结束";
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.upClass) {
            // Without a network connection the click is only tracked and nothing is sent; each
            // path through this method calls the tracking helper once.
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // A click that QuickClickCheckHelper intercepts is tracked and dropped.
            if (QuickClickCheckHelper.getInstance().interceptMiddleQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            LogUtils.e("cb", "点击了上课");
            // The payload is remainTime in whole minutes as last worked out by upClassState.
            ContextMessage.sendMsg("action_up_class",remainTime);
            //初始化上课权限数据
            SynPermissionMenu.getInstance().initSynPermission();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void classroomHasBegun() {
        // Any exception from hiding or stopping the countdown is printed and not passed to the
        // caller.
        try {
            setVisibility(View.GONE);
            countDownView.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void destroy() {
        countDownView.stop();
        // Clears the shared state in UpClassStateHelper, so later reads do not see this view's
        // last state.
        UpClassStateHelper.resetUpState();
        if (upStateListener != null) {
            upStateListener = null;
        }
    }

    //姓名签到:1、设置时长:2、不设置时长:3
    public boolean isNotSignMode() {
        if (classMode == 1) {//显示姓名签到模式
            return true;
        }
        return false;
    }

    //设置时长
    public boolean isHasSetMode() {
        // Returns true only when classMode is 2.
        if (classMode == 2) {
            return true;
        }
        return false;
    }

    //不设置时长
    public boolean isNotSetMode() {
        // Returns true only when classMode is 3.
        if (classMode == 3) {
            return true;
        }
        return false;
    }
}
