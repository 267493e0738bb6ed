/*
 * Groups views under one fixed index given at construction. setIsShow writes that index and the
 * flag into each view's show array. Each rule writes only its own index, so a view shared by
 * several rules gets one entry per rule.
 */
package com.xh.hoverbtntea.rule.percent;

import com.xh.common.log.HLog;
import com.xh.hoverbtntea.view.base.BaseBtnView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能:按钮间的显隐措施
 */
public class BtnPercentShowRule {
    private static final String TAG = "BtnPercentShowRule";
    /**
     * 绑定的View列表
     */
    private List<BaseBtnView> viewList;
    /**
     * Set once in the constructor and passed unchanged to every setShowArray call.
     */
    private int showIndex;

    /**
     *
     * @param showIndex 显隐的下标
     */
    public BtnPercentShowRule(int showIndex) {
        this.showIndex = showIndex;
    }

    /**
     * @param view 注册显隐的view
     */
    public void addBtnView(BaseBtnView view) {
        HLog.d(TAG, "addMutexView: BaseBtnView: " + view);
        if (viewList == null) {
            viewList = new ArrayList<>();
        }
        viewList.add(view);
    }


    /**
     * Does nothing when no view has been added or after clear.
     */
    public void setIsShow(boolean isShow) {
        if (viewList != null) {
            for (BaseBtnView basePromptView : viewList) {
                basePromptView.setShowArray(showIndex, isShow);
            }
        }
    }

    /**
     * clear
     */
    public void clear() {
        HLog.d(TAG, "clear: ");
        viewList = null;
    }


}
