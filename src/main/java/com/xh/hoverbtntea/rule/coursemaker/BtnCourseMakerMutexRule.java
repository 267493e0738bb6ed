/*
 * A mutual-exclusion rule over two lists of buttons: ordinary members and main members, where a
 * button may be in both. Every status change of a registered button calls refreshStatus. It finds
 * the first ordinary member that is doing, gives every ordinary member the global enable flag, and
 * then enables main members only when the flag is true and no ordinary member is doing.
 * setAllEnable, resetAllBtn and clear change the global flag, and clear also drops both lists.
 */
package com.xh.hoverbtntea.rule.coursemaker;

import com.xh.common.log.HLog;
import com.xh.hoverbtntea.view.base.BaseBtnView;
import com.xh.hoverbtntea.view.base.OnBtnStatusHelper;

import java.util.ArrayList;
import java.util.List;

public class BtnCourseMakerMutexRule {

    private static final String TAG = "BtnMutexHelper";

    private List<BaseBtnView> viewList;
    private List<BaseBtnView> mMainMutexViewList;
    /**
     * A global switch that starts true. It is ANDed into the main members' state, so false
     * disables every member on the next refresh.
     */
    private boolean isAllBtnEnable = true;


    /**
     * 添加互斥的view
     *
     * @param baseBtnView view
     */
    public void addMainMutexView(BaseBtnView baseBtnView) {
        HLog.d(TAG, "addMutexView: BaseBtnView: " + baseBtnView);
        if (mMainMutexViewList == null) {
            mMainMutexViewList = new ArrayList<>();
        }

        mMainMutexViewList.add(baseBtnView);
        baseBtnView.addBtnStatusListener(mBtnStatusListener);
    }

    /**
     * 添加互斥的view
     *
     * @param baseBtnView view
     */
    public void addMutexView(BaseBtnView baseBtnView) {
        HLog.d(TAG, "addMutexView: BaseBtnView: " + baseBtnView);
        if (viewList == null) {
            viewList = new ArrayList<>();
        }

        viewList.add(baseBtnView);
        baseBtnView.addBtnStatusListener(mBtnStatusListener);
    }

    /**
     * 移除view
     *
     * @param baseBtnView view
     */
    void removeMutexView(BaseBtnView baseBtnView) {
         if (viewList == null || baseBtnView == null) {
            return;
        }

        viewList.remove(baseBtnView);
        baseBtnView.removeBtnStatusListener(mBtnStatusListener);
    }

    /**
     * 按钮状态监听器
     */
    private OnBtnStatusHelper.OnBtnStatusListener mBtnStatusListener = this::refreshStatus;

    /**
     * 处理措施
     */
    void refreshStatus(BaseBtnView.BtnStatus status, BaseBtnView currentView) {

        HLog.d(TAG, "当前开启currentView: " + currentView );
        if (viewList != null) {
            // Only ordinary members are checked, so a main-only member that is doing does not
            // disable the others.
            BaseBtnView baseBtnView = null;
            for (BaseBtnView view: viewList) {
                if (view.isDoing()) {
                    baseBtnView = view;
                    break;
                }

            }

            // With the flag true and the quick button doing: this pass enables all five, then the
            // main pass disables the four main members and the file button stays enabled.
            for (BaseBtnView view: viewList) {
                view.setEnable(isAllBtnEnable);
            }

            if(mMainMutexViewList != null){
                for (BaseBtnView view : mMainMutexViewList) {
                    view.setEnable(isAllBtnEnable && baseBtnView == null) ;
                }
            }

        }
    }

    /**
     * 更改所有按钮是否可用
     *
     * @param isAllBtnEnable 是否可用
     */
    public void setAllEnable(boolean isAllBtnEnable) {
        // Applies the flag to ordinary members at once; main-only members pick it up on the next
        // refreshStatus.
        this.isAllBtnEnable = isAllBtnEnable;
        if (viewList != null) {
            for (BaseBtnView view: viewList) {
                view.setEnable(isAllBtnEnable);
            }
        }
    }

    /**
     * 复位所有按钮
     */
    public void resetAllBtn() {
        // Sets the global flag back to true before setting each ordinary member to NORMAL.
        isAllBtnEnable = true;
        if (viewList != null) {
            for (BaseBtnView view: viewList) {
                view.setStatus(BaseBtnView.BtnStatus.NORMAL, true);
            }
        }
    }

    /**
     * 清除规则所有变量
     */
    public void clear() {
        HLog.d(TAG, "clear: ");

        // Listeners stay registered on the views, and refreshStatus does nothing while viewList is
        // null.
        viewList = null;
        mMainMutexViewList = null;
        isAllBtnEnable = true;
    }
}
