/*
 * Enables or disables a group of button views from the explain switch of the CallExplainHelper
 * singleton. The constructor registers a listener on that helper, and each status callback passes
 * the inverse of isOpen to every view's setEnable, so an open switch disables the buttons.
 * clearAll only unregisters the listener and keeps the list, so it is the call that stops further
 * callbacks.
 */
package com.xh.hoverbtntea.rule.smart;

import com.xh.common.log.HLog;
import com.xh.handsup.tea.manager.CallExplainHelper;
import com.xh.hoverbtntea.view.base.BaseBtnView;

import java.util.ArrayList;
import java.util.List;

public class BtnSmartEnableRule {
    private static final String TAG = "BtnSmartEnableRule";
    private List<BaseBtnView> viewList;


    public BtnSmartEnableRule() {
        CallExplainHelper.getInstance().addExplainListener(mOnCallExplainListener);
    }

    public void clearAll() {
        CallExplainHelper.getInstance().removeExplainListener(mOnCallExplainListener);
    }

    public void addBtnView(BaseBtnView btnView) {
        HLog.d(TAG, "addBtnView: " + btnView);
        if (viewList == null) {
            viewList = new ArrayList<>();
        }
        viewList.add(btnView);
    }

    /**
     * Does nothing for a null view or before any view was added.
     */
    void removeBtnView(BaseBtnView btnView) {
        if (viewList != null && btnView != null) {
            viewList.remove(btnView);
        }
    }

    private void setEnable(boolean enable) {
        if (viewList != null) {
            for (BaseBtnView btnView : viewList) {
                btnView.setEnable(enable);
            }
        }
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor registers it.
     */
    private CallExplainHelper.OnCallExplainListener mOnCallExplainListener = new CallExplainHelper.OnCallExplainListener() {
        @Override
        public void onStatus(boolean isOpen) {
            HLog.d(TAG, "开关 isOpen: " + isOpen);

            setEnable(!isOpen);
        }
    };

}
