/*
 * Keeps a switch, its state text, a limit label and a limit icon in step with the open flag and
 * limit count held by the TeaQuestionViewModel singleton. The constructor draws the current
 * view-model values and then registers a config-change listener and an update-result listener. A
 * user change redraws the controls at once, shows loading, and asks the view model to update. When
 * the result arrives, success saves the new values into the view model and failure redraws the
 * view-model values. clearAll unregisters both listeners and dismisses the limit popup.
 */
package com.xh.question.ui.assist;

import android.app.Activity;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.Utils;
import com.xh.question.ui.listener.ILoadListener;
import com.xh.question.ui.popup.QuesItemLimitPopup;
import com.xh.question.viewmodel.TeaQuestionViewModel;
import com.xh.question.viewmodel.listener.OnConfigChangeHelper;
import com.xh.statistics.StatisticsManager;
import com.xh.view.R;

import frame.listener.OnNormalResultHelper;
import frame.toast.UnifiedToast;
import frame.view.check.CheckImageView;
import frame.view.check.CheckTextView;

/**
 * <pre>
 * Description: 配置项的辅助类
 * </pre>
 */

public class QuesConfigAssist {

    private SwitchCompat switchOpen;
    private CheckTextView ctvOpenText;
    private TextView tvLimitText;
    private Activity mActivity;
    private CheckImageView civDirect;
    private QuesItemLimitPopup mQuesItemLimitPopup;
    /**
     * The last shown values. refreshOpenUI sets them before any request, and the result listener
     * saves them on success.
     */
    private int limitNum;
    private boolean isOpen;
    private ILoadListener onLoadListener;

    /**
     * Config changes are redrawn through Utils.sHandler rather than on the thread that reports
     * them.
     */
    private OnConfigChangeHelper.OnConfigChangeListener mConfigChangeListener = (isOpen, limitNum) -> Utils.sHandler.post(() -> refreshOpenUI(isOpen, limitNum));
    /**
     * Loading is turned off first. On success the values stored by the last refreshOpenUI are
     * saved into the view model. On failure the controls go back to the view model's values. The
     * hint string is toasted in both cases.
     */
    private OnNormalResultHelper.OnResultListener mUpdateResultListener = (isSuccess, hintStr) -> Utils.sHandler.post(() -> {
        loadProcess(false);
        if (isSuccess) {
            TeaQuestionViewModel.getInstance().setConfig(isOpen, limitNum);
        } else {
            refreshOpenUI(TeaQuestionViewModel.getInstance().isOpen(), TeaQuestionViewModel.getInstance().getLimitNum());
        }
        UnifiedToast.showMsg(hintStr);
    });

    public QuesConfigAssist(Activity activity, SwitchCompat switchOpen, CheckTextView ctvOpenText, TextView tvLimitText, CheckImageView civDirect) {
        mActivity = activity;
        this.switchOpen = switchOpen;
        this.ctvOpenText = ctvOpenText;
        this.tvLimitText = tvLimitText;
        this.civDirect = civDirect;
        init();
    }

    /**
     * 关闭所有监听
     */
    public void clearAll(){
        if (mQuesItemLimitPopup != null && mQuesItemLimitPopup.isShowing()){
            mQuesItemLimitPopup.dismiss();
        }
        onLoadListener = null;
        TeaQuestionViewModel.getInstance().removeOnConfigChangeListener(mConfigChangeListener);
        TeaQuestionViewModel.getInstance().removeOnUpdateResultListener(mUpdateResultListener);
    }

    /**
     * 初始化主要的信息
     */
    private void init() {
        refreshOpenUI(TeaQuestionViewModel.getInstance().isOpen(), TeaQuestionViewModel.getInstance().getLimitNum());
        initListener();
    }

    /**
     * 初始化事件
     */
    private void initListener() {
        TeaQuestionViewModel.getInstance().addOnConfigChangeListener(mConfigChangeListener);
        TeaQuestionViewModel.getInstance().addOnUpdateResultListener(mUpdateResultListener);
        // Both lambdas read the limitNum field at click time, not at registration.
        tvLimitText.setOnClickListener(view -> showChooseDialog(limitNum));
        civDirect.setOnClickListener(view -> showChooseDialog(limitNum));
        switchOpen.setOnCheckedChangeListener((buttonView, isCHeck) -> {
            // setChecked inside refreshOpenUI fires this listener again with a value equal to
            // isOpen, so the comparison stops that redraw from sending another update. When the
            // network check returns true, the switch is set back to the stored state and nothing
            // is sent.
            if (isCHeck != isOpen){
                StatisticsManager.onStatisticsClick("老师_点击_问贴列表页面_领贴开关");
                if (!NetWorkCheckHelper.getInstance().noNetWorkCheck()){
                    refreshOpenUI(isCHeck, limitNum);
                    updateConfig(isCHeck, limitNum);
                }else {
                    switchOpen.setChecked(isOpen);
                }
            }
        });
    }

    // 显示领贴数量
    private void showChooseDialog(int limitNum) {
        // A limit of 0 opens no popup; refreshOpenUI also makes the switch unclickable in that
        // case.
        if (limitNum == 0) {
            return;
        }
        StatisticsManager.onStatisticsClick("老师_点击_问贴列表页面_领贴限制");
        if (!NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            // The popup is created once and reused. Its listener reads isOpen when the limit
            // changes, so a new limit is sent with the switch state current at that moment.
            if (mQuesItemLimitPopup == null) {
                mQuesItemLimitPopup = new QuesItemLimitPopup(mActivity);
                mQuesItemLimitPopup.setOnLimitChangeListener(limit -> {
                    refreshOpenUI(isOpen, limit);
                    updateConfig(isOpen, limit);
                });
            }
            mQuesItemLimitPopup.showAsDropDown(tvLimitText, - (int) mActivity.getResources().getDimension(R.dimen.dp_20), - (int) mActivity.getResources().getDimension(R.dimen.dp_10));
            mQuesItemLimitPopup.setNum(limitNum);
        }
    }

    /**
     * 向服务端发送更新
     * @param isOpen 领贴开关是否打开
     * @param limitNum 领贴数量
     */
    private void updateConfig(boolean isOpen, int limitNum){
        // Loading starts before the request; mUpdateResultListener turns it off when the result
        // arrives.
        loadProcess(true);
        TeaQuestionViewModel.getInstance().updateConfig(isOpen, limitNum);
    }

    /**
     * 执行过程接口回调
     * @param isLoading 是否正在加载
     */
    private void loadProcess(boolean isLoading){
        if (onLoadListener != null){
            onLoadListener.onLoad(isLoading);
        }
    }

    /**
     * 根据服务段数据更改控件UI
     *
     * @param isOpen   领贴开关是否打开
     * @param limitNum 领贴数量
     */
    private void refreshOpenUI(boolean isOpen, int limitNum) {
        // Stored first, so the switch listener fired by setChecked sees a state equal to its new
        // value and sends nothing.
        this.isOpen = isOpen;
        this.limitNum = limitNum;
        switchOpen.setClickable(limitNum != 0);
        switchOpen.setChecked(isOpen);
        ctvOpenText.setCheck(isOpen);
        tvLimitText.setText(limitNum + "帖/人");
    }

    /**
     * 设置加载接口监听
     * @param onLoadListener 加载接口
     */
    public void setOnLoadListener(ILoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }
}
