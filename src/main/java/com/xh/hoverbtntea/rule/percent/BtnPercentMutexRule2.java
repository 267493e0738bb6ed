/*
 * Keeps one list of views under a shared status listener. When a message, prepare, crop or student
 * list view changes status, it enables only the first listed view that is doing and greys the
 * rest. Status changes from other view types are ignored.
 */
package com.xh.hoverbtntea.rule.percent;

import com.xh.common.log.HLog;
import com.xh.hoverbtntea.view.base.BaseBtnView;
import com.xh.hoverbtntea.view.base.OnBtnStatusHelper;
import com.xh.hoverbtntea.view.btn.CropBtnView;
import com.xh.hoverbtntea.view.btn.MessageBtnView;
import com.xh.hoverbtntea.view.btn.PrepareBtnView;
import com.xh.hoverbtntea.view.btn.StudentListBtnView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能:按钮间的互斥措施
 * 留言、备课、问答、学生列表状态变化时，只有正在进行的按钮可用
 */
public class BtnPercentMutexRule2 {
    private static final String TAG = "BtnMutexHelper2";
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
     * @param view 需要移除的View
     */
    public void removeMutexView(BaseBtnView view) {
        // The listener is removed even if the view was not in the list.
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
    void refreshStatus(BaseBtnView.BtnStatus status, BaseBtnView view) {
        // The check is on the type of the changing view, not on list membership. The status value
        // is only logged.
        if (view instanceof MessageBtnView || view instanceof PrepareBtnView
                || view instanceof CropBtnView || view instanceof StudentListBtnView) {
            if (viewList != null) {
                /**
                 * 正在进行操作的显示可用
                 */
                BaseBtnView showView = null;
                // The first doing view in list order wins. For example, if prepare and message
                // both report isDoing, prepare stays enabled and message is greyed, because the
                // layout helper adds prepare first. With none doing, every listed view is enabled.
                for (BaseBtnView baseBtnView : viewList) {
                    if (baseBtnView.isDoing()) {
                        showView = baseBtnView;
                        break;
                    }
                }
                HLog.d(TAG, "refreshStatus: showView: " + showView + " viewList：" + viewList
                        + " status: " + status);
                for (BaseBtnView baseBtnView : viewList) {
                    baseBtnView.setEnable(showView == null || baseBtnView == showView);
                }
            }
        }
    }

    /**
     * 清空绑定的View列表
     */
    public void clear() {
        HLog.d(TAG, "clear: ");
        // Views stay subscribed, but with a null list refreshStatus does nothing until
        // addMutexView creates a new list.
        viewList = null;
    }
}
