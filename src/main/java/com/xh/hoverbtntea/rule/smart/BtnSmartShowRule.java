/*
 * Writes one boolean into a fixed slot of each registered view's show array; the layout helper
 * makes one instance per tracked state, each with its own slot index. The list is created on the
 * first add. After clear, setIsShow is a no-op until views are added again.
 */
package com.xh.hoverbtntea.rule.smart;

import com.xh.common.log.HLog;
import com.xh.hoverbtntea.view.base.BaseBtnView;

import java.util.ArrayList;
import java.util.List;

public class BtnSmartShowRule {
    private static final String TAG = "BtnSmartShowRule";
    private List<BaseBtnView> viewList;

    private int showIndex;

    public BtnSmartShowRule(int showIndex) {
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
