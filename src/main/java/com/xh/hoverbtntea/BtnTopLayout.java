/*
 * Drives the teacher-side top bar, which shows an end-of-class countdown, a voice icon whose level
 * follows the speaker volume, and a popup opened by tapping the bar. The constructor resolves
 * views, applies the initial visibility and voice state, then registers time, voice and auto-dot
 * listeners on singleton managers. clearAll dismisses any open popup and removes those three
 * listeners; until it runs, the managers keep calling back into this object. The isShowTime and
 * isShowBody flags decide which backgrounds, bar and direct image are visible, and each change
 * ends with mBtnLayout.refreshLayout().
 */
package com.xh.hoverbtntea;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.agoralivechat.AgoraTeaVoiceChatManager;
import com.xh.business_module.agoralivechat.OnTeaVoiceHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.LLog;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.hoverbtntea.popup.TopClickPopup;
import com.xh.hoverbtntea.popup.TopClickYktPopup;
import com.xh.hoverbtntea.view.KeepTextView;
import com.xh.hoverbtntea.view.StretchImgView;
import com.xh.signtip.SignTeaVoiceManager;
import com.xh.signtip.SignTipTeaManager;
import com.xh.signtip.listener.OnTimeHelper;
import com.xh.smartclasstch.R;
import com.xh.teamoduleconfig.eye.EyeTeaModuleManager;
import com.xh.teamoduleconfig.player.TeaPlayerModuleManager;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xuehai.provider.core.font.FontProvider;
import com.xuehai.provider.core.font.FontType;

/**
 * 描述：老师端顶部
 */
public class BtnTopLayout {
    private static final String TAG = "BtnTopLayout";

    private BtnLayout mBtnLayout;

    private View contentView;
    private View viewBg1, viewBg2;
    private StretchImgView sivDirect;
    private View topView;
    private ImageView ivVolume;
    private KeepTextView ktvTime;
    private TextView tvTime;

    private TopClickPopup mTopClickPopup;
    private TopClickYktPopup mTopClickYktPopup;

    private OnTimeHelper.OnTimeListener mTimeListener;

    // 声音的状态
    private int voiceStatus;

    /**
     * Last applied countdown flag; the time listener compares incoming values against it to detect
     * a change, but only setEndTimeVisibility writes it.
     */
    private boolean isShowTime = false;
    private boolean isShowBody = true;

    /**
     * Both offsets are read once from dimension resources, in pixels, and reused as top margins
     * when the layout switches mode.
     */
    private int viewBg2MarginTop;
    private int shadowDistance;

    public BtnTopLayout(BtnLayout mBtnLayout, View contentView, View viewBg1, View viewBg2, StretchImgView sivDirect) {
        this.mBtnLayout = mBtnLayout;
        this.contentView = contentView;
        this.viewBg1 = viewBg1;
        this.viewBg2 = viewBg2;
        this.sivDirect = sivDirect;

        // Resolved before findView because every child lookup there searches inside topView rather
        // than contentView.
        this.topView = contentView.findViewById(R.id.rl_top);

        viewBg2MarginTop = (int) Utils.getContext().getResources().getDimension(R.dimen.ddp_32);
        shadowDistance = (int) Utils.getContext().getResources().getDimension(R.dimen.dp_20);

        // Order matters: initView reads ivVolume and ktvTime, so the views must be found first,
        // and listeners are attached only after the initial state is drawn.
        findView();
        initView();
        initListener();
    }

    public void clearAll() {
        if (mTopClickPopup != null && mTopClickPopup.isShowing()) {
            mTopClickPopup.dismiss();
        }

        if (mTopClickYktPopup != null && mTopClickYktPopup.isShowing()) {
            // The cloud-class popup is cleared before dismissal; the other popup is only
            // dismissed.
            mTopClickYktPopup.clearAll();
            mTopClickYktPopup.dismiss();
        }

        SignTipTeaManager.getInstance().removeTimeListener(mTimeListener);
        AgoraTeaVoiceChatManager.getInstance().removeTeaVoiceListener(mTeaVoiceListener);
        TeaPlayerModuleManager.getInstance().removeAutoDotStartStatusListener(mAutoDotStartStatusListener);
    }

    public void setTargetValue(float targetValue) {
        ktvTime.setTargetValue(targetValue);
    }

    public boolean isVisibility() {
        return topView.getVisibility() == View.VISIBLE;
    }

    private void findView() {
        ivVolume = topView.findViewById(R.id.iv_volume);
        ktvTime = topView.findViewById(R.id.ktv_time);
        tvTime = topView.findViewById(R.id.tv_time);
        tvTime.setTypeface(FontProvider.getTypeface(FontType.DIN_REGULAR));
    }

    private void initView() {
        // 刚开始是没有倒计时的
        setEndTimeVisibility(isShowTime, isShowBody);

        // 状态：关闭为0
        setVoiceStatus(AgoraTeaVoiceChatManager.getInstance().getStatus());
        // Must follow setVoiceStatus, since setVolume reads the cached voiceStatus; with status 0
        // the volume is ignored.
        setVolume(AgoraTeaVoiceChatManager.getInstance().getVolume());
    }

    private void initListener() {

        topView.setOnClickListener(v -> {
            LogUtils.e("cb", "状态值值是:" + ClassRoomConfig.getInstance().isPlayAct());
            // A too-fast repeat tap is still reported to analytics but opens nothing.
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            // In the simple app the bar never opens a popup.
            if (RoleJudgmentHelper.getInstance().isSimpleApp()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;

            }

            if (RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
                showYktPopupWindow();
            } else {
                showPopupWindow();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);

        });
        // The bar is refreshed only when the flag differs from the stored one and it is either
        // turning off or a class is in progress; for example, stored false, incoming true with no
        // class running gives no refresh. The countdown text is updated only while isShowTime1 is
        // true.
        mTimeListener = (isShowTime1, isShowBody1, showTime) -> {
            LLog.d(TAG, "initListener: isShow: " + isShowTime1 + " time: " + showTime);
            if (isShowTime != isShowTime1 && (!isShowTime1 || SignTipTeaManager.getInstance().isClassDoing())) {
                // 状态改变，且是下课打卡的话需要通知刷新
                BtnPopupManager.getInstance().refreshBtn();
            }
            if (isShowTime1) {
                setEndClassTime(showTime);
            }
        };
        SignTipTeaManager.getInstance().addTimeListener(mTimeListener);

        AgoraTeaVoiceChatManager.getInstance().addTeaVoiceListener(mTeaVoiceListener);

        TeaPlayerModuleManager.getInstance().addAutoDotStartStatusListener(mAutoDotStartStatusListener);
    }

    /**
     * 声音监听
     */
    private OnTeaVoiceHelper.AbstractTeaVoiceListener mTeaVoiceListener = new OnTeaVoiceHelper.AbstractTeaVoiceListener() {
        @Override
        public void onVolume(int speakerVolume) {
            super.onVolume(speakerVolume);
            // The icon level only moves while voice is not closed, because setVolume checks the
            // cached status.
            setVolume(speakerVolume);
        }

        @Override
        public void onStatusChange(int status) {
            super.onStatusChange(status);
            // Updates both the icon and the cached voiceStatus that the popup and setVolume read.
            setVoiceStatus(status);
        }
    };

    /**
     * 老师听讲台开始自动打点
     */
    private TeaPlayerModuleManager.AutoDotStartStatusListener mAutoDotStartStatusListener = new TeaPlayerModuleManager.AutoDotStartStatusListener() {
        @Override
        public void doStartAutoDot() {
            // 如果麦克风按钮popupWindow显示,主动关闭
            if (mTopClickPopup != null && mTopClickPopup.isShowing()) {
                // Closes the microphone popup so its choices are not used while auto-dotting
                // starts; the cloud-class popup is left open.
                mTopClickPopup.dismiss();
            }
        }
    };

    private void showPopupWindow() {

        // A tap while the popup is open acts as a toggle and closes it instead of opening another.
        if (mTopClickPopup != null && mTopClickPopup.isShowing()) {
            mTopClickPopup.dismiss();
            return;
        }

        // Anchored to whichever activity is current when tapped, so each open builds a fresh
        // popup.
        BaseActivity com = AppManager.getAppManager().currentActivity();
        // 是否是下课签到(打卡)
        boolean isEndSign;

        // True only when neither isPlayAct nor isCalling is set.
        isEndSign = !ClassRoomConfig.getInstance().isPlayAct() && !ClassRoomConfig.getInstance().isCalling();

        // The first flag tells the popup the microphone is closed, from status 0.
        mTopClickPopup = new TopClickPopup(com, voiceStatus == 0, isEndSign);

        mTopClickPopup.setOnTopClickListener(type -> {
            // Codes 1 to 4 map to close mic, open mic, sign, and break; any other code is ignored.
            switch (type) {
                case 4:
                    Log.d(TAG, "showPopupWindow: CLICK_BREAK");
                    EyeTeaModuleManager.getInstance().showEyeDialog();
                    break;
                case 3:
                    Log.d(TAG, "showPopupWindow: CLICK_SIGN");
                    // 下课打卡
                    SignTipTeaManager.getInstance().showClickConfirmDialog();
                    break;
                case 2:
                    Log.d(TAG, "showPopupWindow: CLICK_OPEN_MICROPHONE");
                    SignTeaVoiceManager.getInstance().startVoice();
                    break;
                case 1:
                    Log.d(TAG, "showPopupWindow: CLICK_CLOSE_MICROPHONE");
                    SignTeaVoiceManager.getInstance().pauseVoice(true);
                    break;
            }
        });
        mTopClickPopup.show(topView);
    }

    /**
     * 显示云课堂弹窗
     */
    private void showYktPopupWindow() {
        if (mTopClickYktPopup != null && mTopClickYktPopup.isShowing()) {
            mTopClickYktPopup.dismiss();
            return;
        }

        BaseActivity com = AppManager.getAppManager().currentActivity();

        mTopClickYktPopup = new TopClickYktPopup(com);

        mTopClickYktPopup.setOnTopClickListener(clickType -> {
            // Only codes 3 and 4 act; both create the end-of-class sign, with 4 also passing true
            // to request exit.
            switch (clickType) {
                case 3:
                    Log.d(TAG, "showYktPopupWindow: CLICK_SIGN");
                    // 下课打卡
                    SignTipTeaManager.getInstance().requestCreateEndSign(false);
                    break;
                case 4:
                    Log.d(TAG, "showYktPopupWindow: CLICK_SIGN_AND_EXIT");
                    SignTipTeaManager.getInstance().requestCreateEndSign(true);
                    break;
            }
        });
        mTopClickYktPopup.show(topView);
    }

    /**
     * 设置倒计时
     */
    private void setEndClassTime(long time) {
        // The time is split into whole minutes and seconds, for example 125 gives minute 2 and
        // second 5, shown as "02:05". Minutes are padded but not capped, so 6000 gives "100:00";
        // the minute string is also passed separately to the view.
        long second = time % 60;
        long minute = time / 60;

        String mSecondStr;
        if (second < 10) {
            // 个位数时，需要在前面加0
            mSecondStr = "0" + second;
        } else {
            mSecondStr = String.valueOf(second);
        }

        String mMinuteStr;
        if (minute < 10) {
            mMinuteStr = "0" + minute;
        } else {
            mMinuteStr = String.valueOf(minute);
        }
        LLog.d(TAG, "setEndClassTime: secondStr: " + mSecondStr + " minuteStr: " + mMinuteStr);

        ktvTime.setText(mMinuteStr + ":" + mSecondStr, mMinuteStr);
    }

    /**
     * 描述：设置下课打卡倒计时
     */
    public void setEndTimeVisibility(boolean isShowTime, boolean isShowBody) {
        // Stored before the branches so later time callbacks compare against the newly applied
        // state.
        this.isShowTime = isShowTime;
        this.isShowBody = isShowBody;
        Log.d(TAG, "setEndTimeVisibility: isShowTime: " + isShowTime + " isShowBody: " + isShowBody);

        // Three modes: both flags on, countdown only, or body only. When both are false no
        // visibility is touched, yet refreshLayout still runs.
        if (isShowTime && isShowBody) {
            viewBg1.setVisibility(View.VISIBLE);
            topView.setVisibility(View.VISIBLE);
            sivDirect.setVisibility(View.VISIBLE);
            viewBg2.setVisibility(View.VISIBLE);
            // With both on, viewBg2 drops below the bar by viewBg2MarginTop and sivDirect sits
            // flush at the top of its parent.
            setMarginTop(viewBg2MarginTop, viewBg2);
            setMarginTop(0, sivDirect);
        } else if (isShowTime) {
            viewBg1.setVisibility(View.VISIBLE);
            topView.setVisibility(View.VISIBLE);
            sivDirect.setVisibility(View.GONE);
            viewBg2.setVisibility(View.GONE);
        } else if (isShowBody) {
            viewBg1.setVisibility(View.GONE);
            topView.setVisibility(View.GONE);
            sivDirect.setVisibility(View.VISIBLE);
            viewBg2.setVisibility(View.VISIBLE);
            // 改变bg2的margin样式, sivDirect下移shadowDistance
            setMarginTop(0, viewBg2);
            setMarginTop(shadowDistance, sivDirect);
        }

        mBtnLayout.refreshLayout();
    }

    /**
     * 设置语音状态
     */
    private void setVoiceStatus(int status) {
        // The simple app hides the icon and returns before caching the status, so voiceStatus
        // keeps its prior value.
        if (RoleJudgmentHelper.getInstance().isSimpleApp()) {
            ivVolume.setVisibility(View.GONE);
            return;
        }

        ivVolume.setVisibility(View.VISIBLE);

        voiceStatus = status;
        // Status values other than 0, 1 and 2 update voiceStatus but leave the previous drawable
        // in place.
        switch (status) {
            case 0:
                // 语音关闭
                ivVolume.setImageResource(R.drawable.hoverbtn_icon_volume_close);
                break;
            case 1:
            case 2:
                // 语音过程中
                ivVolume.setImageResource(R.drawable.hoverbtn_ic_volume_doing);
                break;
        }
    }

    /**
     * 设置音量
     */
    private void setVolume(int volume) {
        if (RoleJudgmentHelper.getInstance().isSimpleApp()) {
            return;
        }

        // Integer arithmetic maps volume to a drawable level starting at 3000; volume 1 gives 0 *
        // 4000 / 100 + 3000 = 3000, volume 100 gives 50 * 4000 / 100 + 3000 = 5000. A volume of
        // zero or less leaves the level unchanged.
        if (voiceStatus != 0 && volume > 0) {
            // 计算公式，例如30的音量，(30 / 2) * 4000 / 100 + 3000 = 3600
            ivVolume.getDrawable().setLevel(volume / 2 * 4000 / 100 + 3000);
        }
    }

    /**
     * 设置MarginTop
     *
     * @param marginTop 设置的值
     * @param targetView 目标View
     */
    private void setMarginTop(int marginTop, View targetView) {
        // Requires the view's parent to supply MarginLayoutParams, otherwise the cast throws; only
        // the top margin changes, and setLayoutParams requests a new layout pass.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) targetView.getLayoutParams();
        layoutParams.setMargins(layoutParams.leftMargin, marginTop, layoutParams.rightMargin, layoutParams.bottomMargin);
        targetView.setLayoutParams(layoutParams);
    }
}
