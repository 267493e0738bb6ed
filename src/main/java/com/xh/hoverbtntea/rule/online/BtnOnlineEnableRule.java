/*
 * Disables a set of buttons while the CallExplainHelper switch is open and re-enables them when it
 * closes. The listener is registered with the shared helper when the rule is built and removed in
 * clearAll.
 */
package com.xh.hoverbtntea.rule.online;

import com.xh.common.log.HLog;
import com.xh.handsup.tea.manager.CallExplainHelper;
import com.xh.hoverbtntea.view.base.BaseBtnView;

import java.util.ArrayList;
import java.util.List;

/**
 * 处于连麦状态屏蔽功能
 */
public class BtnOnlineEnableRule {
    private static final String TAG = "BtnOnlineEnableRule";
    private List<BaseBtnView> viewList;

    public BtnOnlineEnableRule() {
        // Field initializers run before the constructor body, so the listener is already set here.
        CallExplainHelper.getInstance().addExplainListener(mOnCallExplainListener);
    }

    public void clearAll() {
        CallExplainHelper.getInstance().removeExplainListener(mOnCallExplainListener);
    }

    public void addBtnView(BaseBtnView view) {
        HLog.d(TAG, "addBtnView: " + view);
        if (viewList == null) {
            viewList = new ArrayList<>();
        }
        viewList.add(view);
    }

    void removeBtnView(BaseBtnView view) {
        if (viewList != null) {
            if (view != null) {
                viewList.remove(view);
            }
        }
    }

    /**
     * This does nothing if no button has been added; buttons added after the last event keep their
     * own state.
     */
    private void setEnable(boolean enable) {
        if (viewList != null) {
            for (BaseBtnView view : viewList) {
                view.setEnable(enable);
            }
        }
    }

    private CallExplainHelper.OnCallExplainListener mOnCallExplainListener = new CallExplainHelper.OnCallExplainListener() {
        @Override
        public void onStatus(boolean isOpen) {
            HLog.d(TAG,"开关 isOpen: " + isOpen);
            // For example, isOpen true calls setEnable(false) on every registered button.
            BtnOnlineEnableRule.this.setEnable(!isOpen);
        }
    };
}
