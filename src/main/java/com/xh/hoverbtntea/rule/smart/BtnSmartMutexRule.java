/*
 * Keeps a group of button views mutually exclusive: while one reports doing, only that one stays
 * enabled. Adding a view subscribes the shared status listener to it, so a status change on any
 * member runs refreshStatus. That method re-scans the whole group, sets each view's enablement and
 * broadcasts whether any tool is open.
 */
package com.xh.hoverbtntea.rule.smart;

import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.hoverbtntea.view.base.BaseBtnView;
import com.xh.hoverbtntea.view.base.OnBtnStatusHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 规则：
 * 方案：使用已经保存的view互相拿到对方，有工具开启时只保留该工具可用。
 */
public class BtnSmartMutexRule {
    private static final String TAG = "BtnSmartMutexRule";
    private List<BaseBtnView> viewList;

    public void addMutexView(BaseBtnView btnView) {
        if (viewList == null) {
            viewList = new ArrayList<>();
        }
        viewList.add(btnView);
        btnView.addBtnStatusListener(mBtnStatusListener);
    }

    void removeMutexView(BaseBtnView btnView) {
        if (viewList != null && btnView != null) {
            viewList.remove(btnView);
            btnView.removeBtnStatusListener(mBtnStatusListener);
        }
    }

    /**
     * A single listener instance is shared by all members, so removeMutexView can unsubscribe the
     * same reference that addMutexView attached.
     */
    private OnBtnStatusHelper.OnBtnStatusListener mBtnStatusListener = this::refreshStatus;

    /**
     * The result comes from re-scanning every member's isDoing, not from the event arguments.
     */
    void refreshStatus(BaseBtnView.BtnStatus oriStatus, BaseBtnView eventBtnView) {
        if (viewList != null) {
            BaseBtnView showView = null;
            // The first doing view in insertion order is kept; if two report doing, the later one
            // is disabled as well.
            for (BaseBtnView btnView : viewList) {
                if (btnView.isDoing()) {
                    showView = btnView;
                    break;
                }
            }
            HLog.d(TAG, "当前开启showView: " + showView);
            for (BaseBtnView btnView : viewList) {
                // With showView null every member is enabled again, for example once the open tool
                // stops.
                btnView.setEnable(showView == null || btnView == showView);
            }
            //通知是否有工具处于开启状态
            ContextMessage.sendMsg("action_open_tool_or_not", showView == null ? false : true);
        }
    }

    public void clear() {
        HLog.d(TAG, "clear: ");
        viewList = null;
    }
}
