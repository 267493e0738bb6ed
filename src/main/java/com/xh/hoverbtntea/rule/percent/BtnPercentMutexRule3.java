/*
 * Registers views under one shared listener and reacts only to the two with-material statuses. The
 * view reporting CLOSE_WITH_MATERIAL or HIDE_WITH_MATERIAL is enabled and every other listed view
 * is greyed. Any other status leaves enabled states untouched.
 */
package com.xh.hoverbtntea.rule.percent;

import com.xh.common.log.HLog;
import com.xh.hoverbtntea.view.base.BaseBtnView;
import com.xh.hoverbtntea.view.base.OnBtnStatusHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能:带材料关闭或隐藏时，只有当前按钮可用，其他按钮均置灰
 */
public class BtnPercentMutexRule3 {
    private static final String TAG = "BtnMutexHelper3";
    /**
     * 绑定的View列表
     */
    private List<BaseBtnView> viewList;

    /**
     * @param view 注册互斥的view
     */
    public void addMutexView(BaseBtnView view) {
        HLog.d(TAG, "addMutexView: BaseBtnView: " + view);
        if (viewList == null) {
            viewList = new ArrayList<>();
        }
        viewList.add(view);
        view.addBtnStatusListener(mBtnStatusListener);
    }

    /**
     * 移除绑定的View
     *
     * @param view 需要移除的View
     */
    public void removeMutexView(BaseBtnView view) {
        if (viewList == null || view == null) {
            return;
        }
        viewList.remove(view);
        view.removeBtnStatusListener(mBtnStatusListener);
    }

    private OnBtnStatusHelper.OnBtnStatusListener mBtnStatusListener = this::refreshStatus;

    /**
     * 按钮状态变化时刷新各按钮的可用状态
     */
    private void refreshStatus(BaseBtnView.BtnStatus status, BaseBtnView view) {
        if (viewList == null) {
            return;
        }
        if (status == BaseBtnView.BtnStatus.CLOSE_WITH_MATERIAL
                || status == BaseBtnView.BtnStatus.HIDE_WITH_MATERIAL) {
            HLog.d(TAG, "自动打点带材料情况，其他按钮均置灰");
            for (BaseBtnView baseBtnView : viewList) {
                // The match is by reference, so if the reporting view is not in the list, every
                // listed view is greyed.
                baseBtnView.setEnable(view == baseBtnView);
            }
        }
    }

    /**
     * clear
     */
    public void clear() {
        HLog.d(TAG, "clear: ");
        // Listeners stay attached to the views, but with a null list refreshStatus returns at
        // once.
        viewList = null;
    }
}
