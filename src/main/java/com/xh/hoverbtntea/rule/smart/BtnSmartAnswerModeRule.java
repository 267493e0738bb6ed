/*
 * Writes a single boolean into one fixed slot of every registered button view's show array, with
 * the slot index chosen at construction. The view list is created on the first add. After clear
 * drops the list, setIsShow does nothing until a view is added again.
 */
package com.xh.hoverbtntea.rule.smart;

import com.xh.common.log.HLog;
import com.xh.hoverbtntea.view.base.BaseBtnView;

import java.util.ArrayList;
import java.util.List;

public class BtnSmartAnswerModeRule {
    private static final String TAG = "BtnSmartAnswerModeRule";
    private List<BaseBtnView> viewList;

    /**
     * Slot index passed to setShowArray for every view in the list.
     */
    private int showIndex;

    public BtnSmartAnswerModeRule(int showIndex) {
        this.showIndex = showIndex;
    }

    public void addBtnView(BaseBtnView btnView) {
        HLog.d(TAG, "addMutexView: BaseBtnView: " + btnView);
        if (viewList == null) {
            viewList = new ArrayList<>();
        }
        viewList.add(btnView);
    }

    public void setIsShow(boolean isShow) {
        if (viewList != null) {
            for (BaseBtnView btnView : viewList) {
                btnView.setShowArray(showIndex, isShow);
            }
        }
    }

    public void clear() {
        HLog.d(TAG, "clear: ");
        viewList = null;
    }
}
