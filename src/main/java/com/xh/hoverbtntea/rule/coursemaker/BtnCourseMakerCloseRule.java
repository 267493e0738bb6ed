/*
 * Holds a list of buttons and attaches two shared listeners to each of them. The before-status
 * listener force-closes the first button in the list that is doing, and the other-button listener
 * reports whether any listed button is doing. Both listeners read the list at call time, so after
 * clear they do nothing and report false.
 */
package com.xh.hoverbtntea.rule.coursemaker;

import com.xh.common.log.HLog;
import com.xh.hoverbtntea.view.base.BaseBtnView;

import java.util.ArrayList;
import java.util.List;

public class BtnCourseMakerCloseRule {

    private static final String TAG = "BtnBeforeStatusHelper";

    private List<BaseBtnView> viewList;

    /**
     * Each call appends the view and registers both shared listeners on it, so adding the same
     * view twice lists it twice.
     */
    public void addMutexView(BaseBtnView baseBtnView) {
        HLog.d(TAG, "BaseBtnView: " + baseBtnView);

        if (viewList == null) {
            viewList = new ArrayList<>();
        }

        viewList.add(baseBtnView);
        baseBtnView.addBtnBeforeStatusListener(mOnBtnBeforeStatusListener);
        baseBtnView.addOtherBtnStatusListener(onOtherBtnStatusListener);
    }

    /**
     * 清除全部
     */
    public void clear() {
        HLog.d(TAG, "clear: ");
        // Only drops the list; the listeners stay registered on the views but now find a null
        // list.
        viewList = null;
    }

    /**
     * 按钮提前操作状态监听器
     */
    private BaseBtnView.OnBtnBeforeStatusListener mOnBtnBeforeStatusListener = new BaseBtnView.OnBtnBeforeStatusListener() {
        @Override
        public void onBeforeStatus(boolean isAnalyze) {
            // Stops after the first doing view, so at most one button is force-closed per call,
            // passing on the isAnalyze flag.
            if (viewList != null) {
                for (BaseBtnView baseBtnView : viewList) {
                    if (baseBtnView.isDoing()) {
                        HLog.d(TAG, "提前强制关闭 baseBtnView: " + baseBtnView);
                        baseBtnView.forceClose(isAnalyze);
                        return;
                    }
                }
            }

        }
    };

    /**
     * 同样规则其他按钮信息监听器
     */
    private BaseBtnView.OnOtherBtnStatusListener onOtherBtnStatusListener = new BaseBtnView.OnOtherBtnStatusListener() {
        @Override
        public boolean isOtherBtnOpen() {

            if (viewList != null) {
                for (BaseBtnView baseBtnView : viewList) {
                    if (baseBtnView.isDoing()) {
                        return true;
                    }
                }
            }
            return false;
        }
    };
}
