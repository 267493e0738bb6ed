/*
 * Listens for permission-change broadcasts and, for permission type 2, sets the message button's
 * enabled state to match and refreshes the popup. It is registered at construction and removed by
 * clear.
 */
package com.xh.hoverbtntea.rule.online;

import com.xh.business_module.bean.SynPermissionBean;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.hoverbtntea.BtnPopupManager;
import com.xh.hoverbtntea.view.btn.MessageBtnView;

/**
 * 请假功能是否能用
 */
public class LeavePermissionOnlineRule {

    private ContextMessage.IMessageListener messageListener;

    public LeavePermissionOnlineRule(MessageBtnView messageBtnView) {
        messageListener = new ContextMessage.IMessageListener() {
            @Override
            public void onMessage(String event, Object data) {
                if ("ACTION_SYN_PERMISSION_CHANGE".equals(event)) {
                    // For this event, data must be a JSON string; any other type fails the cast.
                    SynPermissionBean bean = GsonUtil.fromJson(SynPermissionBean.class, (String) data);
                    // A null bean or any other permission type is ignored; for example, type 2
                    // with isOn false disables the message button.
                    if (bean != null && bean.getType() == 2) {
                        messageBtnView.setEnable(bean.isOn());
                        BtnPopupManager.getInstance().refreshBtn();
                    }
                }
            }
        };
        ContextMessage.addMessageListener(messageListener);
    }


    public void clear() {
        // After this, permission changes no longer reach the message button.
        ContextMessage.removeMessageListener(messageListener);
    }
}
