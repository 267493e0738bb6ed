/*
 * Keeps a list of registered buttons and gives each the same before-status listener. When any of
 * them is about to change state, the first registered button still in progress is force-closed.
 * After that scan the hands-up manager rechecks the explain state with the inverse of the panel
 * flag, even when no button was closed.
 */
package com.xh.hoverbtntea.rule.percent;

import com.xh.common.log.HLog;
import com.xh.handsup.tea.manager.TutorTeaHandsUpManager;
import com.xh.hoverbtntea.view.base.BaseBtnView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能:按钮状态变化前，提前强制关闭正在进行的按钮
 */
public class BtnPercentCloseRule {
    private static final String TAG = "BtnBeforeStatusHelper";
    private List<BaseBtnView> viewList;

    /**
     * 关闭第一个正在进行的按钮，并刷新讲解状态
     */
    private BaseBtnView.OnBtnBeforeStatusListener mOnBtnBeforeStatusListener = new BaseBtnView.OnBtnBeforeStatusListener() {
        @Override
        public void onBeforeStatus(boolean isShowPanel) {
            if (viewList != null) {
                for (BaseBtnView baseBtnView : viewList) {
                    if (baseBtnView.isDoing()) {
                        HLog.d(TAG, "提前强制关闭 baseBtnView: " + baseBtnView);
                        baseBtnView.forceClose(isShowPanel);
                        // Only one button is closed per notification, the first in registration
                        // order. Any later button that is also doing is left running.
                        break;
                    }
                }
                TutorTeaHandsUpManager.getInstance().checkExplainStatus(!isShowPanel);
            }
        }
    };

    /**
     * @param view 注册互斥的view
     */
    public void addMutexView(BaseBtnView view) {
        HLog.d(TAG, "BaseBtnView: " + view);
        if (viewList == null) {
            viewList = new ArrayList<>();
        }
        viewList.add(view);
        // The listener instance is shared, so it does not tell the views apart by who fired; it
        // scans the whole list each time.
        view.addBtnBeforeStatusListener(mOnBtnBeforeStatusListener);
    }

}
