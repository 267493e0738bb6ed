/*
 * Keeps peer tool buttons mutually exclusive. Every added button shares one status listener, and
 * any status change re-scans the list. Only the first button that is doing stays enabled, or all
 * are enabled when none is doing. Each refresh then broadcasts whether a tool is open.
 */
package com.xh.hoverbtntea.rule.online;

import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.hoverbtntea.view.base.BaseBtnView;
import com.xh.hoverbtntea.view.base.OnBtnStatusHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 同级功能的按钮互斥规则 若是不需要互斥 则全部不添加
 */
public class BtnOnlineMutexRule {
    private static final String TAG = "BtnMutexHelper";
    private List<BaseBtnView> viewList;

    public void addMutexView(BaseBtnView view) {
        HLog.d(TAG, "addMutexView: BaseBtnView: " + view);
        if (viewList == null) {
            viewList = new ArrayList<>();
        }
        viewList.add(view);
        view.addBtnStatusListener(mBtnStatusListener);
    }

    void removeMutexView(BaseBtnView view) {
        if (viewList != null) {
            if (view != null) {
                viewList.remove(view);
                view.removeBtnStatusListener(mBtnStatusListener);
            }
        }
    }

    /**
     * Example: list [A, B, C] with C doing gives A and C disabled? No: A and B are disabled, C
     * stays enabled, and true is broadcast; with none doing all are enabled and false is sent.
     */
    void refreshStatus(BaseBtnView.BtnStatus status, BaseBtnView currentView) {
        if (viewList != null) {
            BaseBtnView showView = null;
            for (BaseBtnView view : viewList) {
                if (view.isDoing()) {
                    showView = view;
                    break;
                }
            }
            HLog.d(TAG, "当前开启showView: " + showView);
            for (BaseBtnView view : viewList) {
                boolean tempEnable = showView == null || view == showView;
                view.setEnable(tempEnable);
            }
            // 通知是否有工具处于开启状态
            ContextMessage.sendMsg("action_open_tool_or_not", showView != null);
        }
    }

    /**
     * This is initialized before any addMutexView call, and the same object must be used so that
     * removal matches.
     */
    private OnBtnStatusHelper.OnBtnStatusListener mBtnStatusListener = this::refreshStatus;

    /**
     * Buttons keep the listener, but afterwards refreshStatus finds no list and neither toggles
     * buttons nor broadcasts.
     */
    public void clear() {
        HLog.d(TAG, "clear: ");
        viewList = null;
    }
}
