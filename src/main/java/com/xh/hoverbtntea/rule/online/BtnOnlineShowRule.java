/*
 * Writes one visibility flag into a fixed slot of each registered button's show array. The slot is
 * fixed at construction, so several rules can each drive their own slot on the same buttons.
 */
package com.xh.hoverbtntea.rule.online;

import com.xh.common.log.HLog;
import com.xh.hoverbtntea.view.base.BaseBtnView;

import java.util.ArrayList;
import java.util.List;

/**
 * 按钮的显示互斥 类 若是不需要互斥 则全部不添加
 */
public class BtnOnlineShowRule {
    private static final String TAG = "BtnOnlineShowRule";
    private List<BaseBtnView> viewList;
    /**
     * This is the show-array slot written by setIsShow; the layout helper uses 1, 2 and 3.
     */
    private int showIndex;

    public BtnOnlineShowRule(int showIndex) {
        this.showIndex = showIndex;
    }

    public void addBtnView(BaseBtnView view) {
        HLog.d(TAG, "addMutexView: BaseBtnView: " + view);
        if (viewList == null) {
            viewList = new ArrayList<>();
        }
        viewList.add(view);
    }

    /**
     * The value is not stored, so buttons added later get nothing until the next call; it does
     * nothing before any add or after clear.
     */
    public void setIsShow(boolean isShow) {
        if (viewList != null) {
            for (BaseBtnView view : viewList) {
                view.setShowArray(showIndex, isShow);
            }
        }
    }


    public void clear() {
        HLog.d(TAG, "clear: ");
        viewList = null;
    }
}
