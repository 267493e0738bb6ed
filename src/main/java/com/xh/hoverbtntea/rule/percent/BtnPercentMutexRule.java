/*
 * Holds registered buttons in two lists, main mutex views and ordinary views, and subscribes one
 * shared status listener to both. A status change on any of them runs refreshStatus with the
 * changing view. The branch taken depends on that view's concrete type, not on which list it was
 * added to. clear unsubscribes every view and drops both lists, and a later add starts a fresh
 * list.
 */
package com.xh.hoverbtntea.rule.percent;

import com.xh.common.log.HLog;
import com.xh.hoverbtntea.view.base.BaseBtnView;
import com.xh.hoverbtntea.view.base.OnBtnStatusHelper;
import com.xh.hoverbtntea.view.btn.CropBtnView;
import com.xh.hoverbtntea.view.btn.MessageBtnView;
import com.xh.hoverbtntea.view.btn.StudentListBtnView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能:按钮间的互斥措施
 */
public class BtnPercentMutexRule {
    private static final String TAG = "BtnMutexHelper";
    /**
     * 绑定的View列表
     */
    private List<BaseBtnView> viewList;

    /**
     * Views here are only written in the last branch of refreshStatus. They are greyed while any
     * ordinary view is doing.
     */
    private List<BaseBtnView> mMainMutexViewList;

    /**
     * @param view 注册互斥的view
     */
    public void addMainMutexView(BaseBtnView view) {
        HLog.d(TAG, "addMutexView: BaseBtnView: " + view);
        if (mMainMutexViewList == null) {
            mMainMutexViewList = new ArrayList<>();
        }
        mMainMutexViewList.add(view);
        view.addBtnStatusListener(mBtnStatusListener);
    }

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
    void removeMutexView(BaseBtnView view) {
        // A null view or a rule with no ordinary list returns early. A view that was added as a
        // main mutex view is unsubscribed here but stays in its own list.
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
    void refreshStatus(BaseBtnView.BtnStatus status, BaseBtnView currentView) {
        HLog.d(TAG, "当前开启currentView: " + currentView);
        // Main views are untouched here. Ordinary views are enabled only if the new status is
        // NORMAL, so a student list moving to any other status greys all six of them.
        if (currentView instanceof MessageBtnView || currentView instanceof StudentListBtnView) {
            // 留言或学生列表非正常状态时，其他按钮置灰
            HLog.d(TAG, "留言View");
            if (viewList == null) {
                return;
            }
            for (BaseBtnView baseBtnView : viewList) {
                baseBtnView.setEnable(status == BaseBtnView.BtnStatus.NORMAL);
            }
        } else if (currentView instanceof CropBtnView) {
            HLog.d(TAG, "问答View 不做操作");
        } else {
            if (viewList == null) {
                return;
            }
            BaseBtnView showView = null;
            for (BaseBtnView baseBtnView : viewList) {
                if (baseBtnView.isDoing()) {
                    showView = baseBtnView;
                    break;
                }
            }
            /**
             * 其他按钮开启时的规则
             */
            for (BaseBtnView baseBtnView : viewList) {
                baseBtnView.setEnable(true);
            }
            if (mMainMutexViewList != null) {
                for (BaseBtnView baseBtnView : mMainMutexViewList) {
                    baseBtnView.setEnable(showView == null);
                }
            }
        }
    }

    /**
     * 清空绑定的View列表
     */
    public void clear() {
        HLog.d(TAG, "clear: ");
        // Both lists are dropped and their views no longer notify this rule.
        if (viewList != null) {
            for (BaseBtnView baseBtnView : viewList) {
                baseBtnView.removeBtnStatusListener(mBtnStatusListener);
            }
        }
        if (mMainMutexViewList != null) {
            for (BaseBtnView baseBtnView : mMainMutexViewList) {
                baseBtnView.removeBtnStatusListener(mBtnStatusListener);
            }
        }
        viewList = null;
        mMainMutexViewList = null;
    }
}
