/*
 * Binds two switches, their paired text toggles and a per-person limit label to the send, open and
 * limit settings held by TeaQuestionViewModel. A user change is drawn at once through
 * refreshOpenUI, which also caches the three values in fields. updateConfig then sends the change
 * with a loading signal. On success the update-result listener commits the cached values to the
 * view model. On failure it restores the view model's values and shows the error. Config changes
 * pushed by the view model are posted through Utils.sHandler and redrawn. clearAll dismisses the
 * popup and unregisters both listeners.
 */
package com.xh.questiontea.ui.assist;

import android.app.Activity;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.Utils;
import com.xh.questiontea.R;
import com.xh.questiontea.ui.listener.ILoadListener;
import com.xh.questiontea.ui.popup.QuesItemLimitPopup;
import com.xh.questiontea.viewmodel.TeaQuestionViewModel;
import com.xh.questiontea.viewmodel.listener.OnConfigChangeHelper;
import com.xh.statistics.StatisticsManager;

import frame.listener.OnNormalResultHelper;
import frame.toast.UnifiedToast;
import frame.view.check.CheckImageView;
import frame.view.check.CheckTextView;

public class QuesConfigAssist {

    private Activity mActivity;

    private SwitchCompat switchSend;
    private CheckTextView ctvSendText;

    private SwitchCompat switchOpen;
    private CheckTextView ctvOpenText;

    private TextView tvLimitText;
    private CheckImageView civLimitDirect;
    private QuesItemLimitPopup mQuesItemLimitPopup;

    private ILoadListener onLoadListener;

    /**
     * Cache of the values currently shown, which may not yet be saved; click handlers compare
     * against and flip these.
     */
    private boolean isSend;
    private boolean isOpen;
    private int limitNum;

    public QuesConfigAssist(Activity activity, SwitchCompat switchSend, CheckTextView ctvSendText,
                            SwitchCompat switchOpen, CheckTextView ctvOpenText, TextView tvLimitText,
                            CheckImageView civLimitDirect) {
        this.mActivity = activity;
        this.switchSend = switchSend;
        this.ctvSendText = ctvSendText;
        this.switchOpen = switchOpen;
        this.ctvOpenText = ctvOpenText;
        this.tvLimitText = tvLimitText;
        this.civLimitDirect = civLimitDirect;

        init();
    }

    public void clearAll() {
        if (mQuesItemLimitPopup != null && mQuesItemLimitPopup.isShowing()) {
            mQuesItemLimitPopup.dismiss();
        }
        onLoadListener = null;

        TeaQuestionViewModel.getInstance().removeOnConfigChangeListener(mConfigChangeListener);
        TeaQuestionViewModel.getInstance().removeOnUpdateResultListener(mUpdateResultListener);
    }

    private void init() {
        // The UI is filled from the view model before listeners are attached, so these first
        // setChecked calls trigger no handlers.
        refreshOpenUI(TeaQuestionViewModel.getInstance().isSend(), TeaQuestionViewModel.getInstance().isOpen(), TeaQuestionViewModel.getInstance().getLimitNum());
        initListener();
    }

    private void initListener() {
        TeaQuestionViewModel.getInstance().addOnConfigChangeListener(mConfigChangeListener);
        TeaQuestionViewModel.getInstance().addOnUpdateResultListener(mUpdateResultListener);

        switchSend.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            // refreshOpenUI assigns isSend before calling setChecked, so its re-entry into this
            // handler sees equal values and only resyncs instead of looping.
            if (isChecked != isSend) {
                switchSendStatus(isChecked);
            } else { // 与当前配置一致，保持界面同步
                switchSend.setChecked(isSend);
                ctvSendText.setCheck(isSend);
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
        });

        // Clicking the text flips the cached value through the same path as toggling the switch.
        ctvSendText.setOnClickListener(v -> {
            switchSendStatus(!isSend);

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        tvLimitText.setOnClickListener(v -> {
            showChooseDialog(limitNum);

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        civLimitDirect.setOnClickListener(v -> {
            showChooseDialog(limitNum);

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        switchOpen.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked != isOpen) {
                switchOpenStatus(isChecked);
            } else { // 与当前配置一致，保持界面同步
                switchOpen.setChecked(isOpen);
                ctvOpenText.setCheck(isOpen);
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
        });

        ctvOpenText.setOnClickListener(v -> {
            switchOpenStatus(!isOpen);

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void switchSendStatus(boolean isChecked) {
        StatisticsManager.onStatisticsClick("老师_点击_问贴列表页面_发送开关");
        // When the network check fails, the switch is put back to the cached value; that re-entry
        // hits the resync branch.
        if (!NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            refreshOpenUI(isChecked, isOpen, limitNum);
            updateConfig(isChecked, isOpen, limitNum);
        } else {
            switchSend.setChecked(isSend);
        }
    }

    private void switchOpenStatus(boolean isChecked) {
        StatisticsManager.onStatisticsClick("老师_点击_问贴列表页面_领贴开关");
        if (!NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            refreshOpenUI(isSend, isChecked, limitNum);
            updateConfig(isSend, isChecked, limitNum);
        } else {
            switchOpen.setChecked(isOpen);
        }
    }

    private void showChooseDialog(int defLimit) {
        // A cached limit of 0 skips the popup; refreshOpenUI also passes limitNum != 0 to
        // setClickable on the open controls.
        if (defLimit == 0) return;

        StatisticsManager.onStatisticsClick("老师_点击_问贴列表页面_领贴限制");
        if (!NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            // Created once and reused; its change callback reads isSend and isOpen at callback
            // time, so it always uses the latest cached values.
            if (mQuesItemLimitPopup == null) {
                mQuesItemLimitPopup = new QuesItemLimitPopup(mActivity);
                mQuesItemLimitPopup.setOnLimitChangeListener((limitNum) -> {
                    refreshOpenUI(isSend, isOpen, limitNum);
                    updateConfig(isSend, isOpen, limitNum);
                });
            }
            // The popup is offset dp_20 to the left and dp_10 upward from the limit label, and
            // setNum then preselects the current limit.
            mQuesItemLimitPopup.showAsDropDown(tvLimitText,
                    -(int) mActivity.getResources().getDimension(R.dimen.dp_20),
                    -(int) mActivity.getResources().getDimension(R.dimen.dp_10));
            mQuesItemLimitPopup.setNum(defLimit);
        }
    }

    private OnConfigChangeHelper.OnConfigChangeListener mConfigChangeListener =
            (isSend, isOpen, limitNum) ->
                    Utils.sHandler.post(() -> refreshOpenUI(isSend, isOpen, limitNum));

    private OnNormalResultHelper.OnResultListener mUpdateResultListener =
            (isSuccess, result) -> Utils.sHandler.post(() -> {
                        // Ends the loading signal started in updateConfig whether the request
                        // succeeded or not.
                        loadProcess(false);
                        if (isSuccess) {
                            // On success the cached fields, which hold the values drawn
                            // optimistically, become the view model's config.
                            TeaQuestionViewModel.getInstance().setConfig(isSend, isOpen, limitNum);
                        } else {
                            refreshOpenUI(TeaQuestionViewModel.getInstance().isSend(),
                                    TeaQuestionViewModel.getInstance().isOpen(), TeaQuestionViewModel.getInstance().getLimitNum());
                        }

                        if (!isSuccess) {
                            UnifiedToast.showError(result);
                        }
                    });

    /**
     * The parameters shadow the fields, so the values sent are the new ones passed in, not the
     * cached fields.
     */
    private void updateConfig(boolean isSend, boolean isOpen, int limitNum) {
        loadProcess(true);
        TeaQuestionViewModel.getInstance().updateConfig(isSend, isOpen, limitNum);
    }

    private void loadProcess(boolean isProcess) {
        if (onLoadListener != null) {
            onLoadListener.onLoad(isProcess);
        }
    }

    private void refreshOpenUI(boolean isSend, boolean isOpen, int limitNum) {
        HLog.d("QuesConfigAssist", "refreshOpenUI: isSend = " + isSend + " isOpen = " + isOpen + " limitNum = " + limitNum);

        this.isSend = isSend;
        this.isOpen = isOpen;
        this.limitNum = limitNum;

        switchSend.setChecked(isSend);
        ctvSendText.setCheck(isSend);

        // A limit of 0 gives false, so setClickable(false) is applied to the open switch and its
        // text; a limit of 5 gives true.
        boolean isEnable = limitNum != 0;
        switchOpen.setClickable(isEnable);
        ctvOpenText.setClickable(isEnable);

        switchOpen.setChecked(isOpen);
        ctvOpenText.setCheck(isOpen);

        // A limit of 3 shows as "3帖/人".
        tvLimitText.setText(limitNum + "帖/人");
    }

    /**
     * Optional; loadProcess checks it for null, and clearAll resets it to null.
     */
    public void setOnLoadListener(ILoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

}
