/*
 * Keeps a group of buttons mutually exclusive. Every registered button shares one status listener,
 * so a status change on any of them runs refreshStatus over the mutex list. If the changed button
 * is not a FileBtnView, only the first button that is doing stays enabled. If it is a FileBtnView,
 * the whole list is disabled while that button is doing. A global flag can force every list button
 * off.
 */
package com.xh.hoverbtntea.rule.coursemaker;

import com.xh.common.log.HLog;
import com.xh.hoverbtntea.view.base.BaseBtnView;
import com.xh.hoverbtntea.view.base.OnBtnStatusHelper;
import com.xh.hoverbtntea.view.btn.FileBtnView;

import java.util.ArrayList;
import java.util.List;

public class BtnCourseMakerMutexRule2 {
    private static final String TAG = "BtnCourseMakerMutexRule2";

    private List<BaseBtnView> viewList;
    /**
     * When false, each refresh disables every list button whatever is doing; it is only read
     * inside refreshStatus.
     */
    private boolean isAllBtnEnable = true;
    //主互斥的按钮
    private List<BaseBtnView> mMainMutexViewList;

    /**
     * The same listener object is used for every add and remove, so removeBtnStatusListener can
     * find and detach it.
     */
    private OnBtnStatusHelper.OnBtnStatusListener mBtnStatusListener = this::refreshStatus;

    /**
     * Buttons added here trigger refreshes, but refreshStatus only toggles viewList, so these
     * buttons are not enabled or disabled by this rule.
     */
    public void addMainMutexView(BaseBtnView view) {
        HLog.d(TAG, "addMutexView: BaseBtnView: " + view);
        if (mMainMutexViewList == null) {
            mMainMutexViewList = new ArrayList<>();
        }
        mMainMutexViewList.add(view);
        view.addBtnStatusListener(mBtnStatusListener);
    }

    public void addMutexView(BaseBtnView view) {
        HLog.d(TAG, "addMutexView: BaseBtnView: " + view);
        if (viewList == null) {
            viewList = new ArrayList<>();
        }
        viewList.add(view);
        view.addBtnStatusListener(mBtnStatusListener);
    }

    /**
     * Ignores null or an empty rule; the remaining buttons keep their state until the next status
     * event.
     */
    public void removeMutexView(BaseBtnView view) {
        if (viewList != null) {
            if (view != null) {
                viewList.remove(view);
                view.removeBtnStatusListener(mBtnStatusListener);
            }
        }
    }

    /**
     * Example: with list [A, B, C] and B doing, A and C are disabled and B is enabled; with none
     * doing all three are enabled.
     */
    void refreshStatus(BaseBtnView.BtnStatus status, BaseBtnView currentView) {
        if (!(currentView instanceof FileBtnView)) {
            if (viewList != null) {
                BaseBtnView showView = null;
                // The scan stops at the first button that is doing, so if two are doing only the
                // earlier one in list order stays enabled.
                for (BaseBtnView view : viewList) {
                    if (view.isDoing()) {
                        showView = view;
                        break;
                    }
                }
                HLog.d(TAG, "refreshStatus: showView: " + showView + " viewList：" + viewList + " status: " + status);
                for (BaseBtnView view : viewList) {
                    boolean tempEnable = showView == null || view == showView;
                    if (isAllBtnEnable)
                        view.setEnable(tempEnable);
                    else
                        view.setEnable(false);
                }
            }
        } else {
            //文件按钮进行中时禁用其余互斥按钮
            if (viewList != null) {
                HLog.d(TAG, "refreshStatus: currentView: " + currentView + " viewList：" + viewList + " status: " + status);
                for (BaseBtnView view : viewList) {
                    // This depends only on the file button: while it is doing every list button is
                    // disabled, and when it stops they are all enabled again if the flag allows.
                    boolean tempEnable = !currentView.isDoing();
                    if (isAllBtnEnable)
                        view.setEnable(tempEnable);
                    else
                        view.setEnable(false);
                }
            }
        }
    }

    /**
     * This does not refresh by itself; the new value applies at the next status change.
     */
    public void setAllEnable(boolean b) {
        isAllBtnEnable = b;
    }

    public void resetAllBtn() {
        isAllBtnEnable = true;
    }

    /**
     * Buttons keep the listener, but with viewList null refreshStatus does nothing until views are
     * added again.
     */
    public void clear() {
        HLog.d(TAG, "clear: ");
        viewList = null;
        mMainMutexViewList = null;
        isAllBtnEnable = true;
    }

}
