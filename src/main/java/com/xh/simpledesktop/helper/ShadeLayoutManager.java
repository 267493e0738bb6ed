/*
 * Process-wide singleton that listens to local ContextMessage broadcasts and four socket message
 * helpers, and turns start and end events of classroom interactions into showing or hiding a shade
 * overlay, plus a separate student-list overlay. init registers the five listener objects and
 * clear removes the same objects, so the two calls must be paired. Listeners can be called off the
 * main thread, so every overlay change is posted through ViewHandler.runOnMain. Each overlay is
 * created on its first show and then reused, and a hide before any show does nothing.
 */
package com.xh.simpledesktop.helper;

import android.text.TextUtils;

import com.xh.business_module.socketmsg.MessageHandleForDefaultHelper;
import com.xh.business_module.socketmsg.MessageHandleForServerHelper;
import com.xh.business_module.socketmsg.MessageHandleHelperForStudentList;
import com.xh.business_module.socketmsg.MessageHelperFromSimpleTeacher;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ViewHandler;
import com.xh.quickanswertea.bean.QuickAnswerInfoBean;
import com.xh.quickhandwrite.common.QuickStatustMsgBean;
import com.xh.simpledesktop.view.ShadeLayout;
import com.xh.simpledesktop.view.StudentListShadeLayout;
import com.xh.ws.socketrelation.bean.SocketMessage;

import frame.utils.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ShadeLayoutManager {

    private static final String TAG = "xhhyj";

    private static ShadeLayoutManager instance;

    /**
     * Lazy creation with a check inside a lock on the class, so concurrent first calls build a
     * single instance.
     */
    public static ShadeLayoutManager getInstance() {
        if (instance == null) {
            synchronized (ShadeLayoutManager.class) {
                if (instance == null) {
                    instance = new ShadeLayoutManager();
                }
            }
        }
        return instance;
    }

    private ShadeLayout shadeLayout;
    private StudentListShadeLayout studentListShadeLayout;

    private ShadeLayoutManager() {
    }

    /**
     * Registration order matters only for clarity; each helper gets exactly one listener from this
     * class.
     */
    public void init() {
        ContextMessage.addMessageListener(mIMessageListener);
        MessageHandleForDefaultHelper.getInstance().addOnMessageHandlerListener(mMessageHandlerListener);
        MessageHandleForServerHelper.getInstance().addOnMessageHandlerListener(serverMessageListener);
        MessageHelperFromSimpleTeacher.getInstance().addOnMessageHandlerListener(mSimpleMessageHandlerListener);
        MessageHandleHelperForStudentList.getInstance().addOnMessageHandlerListener(onMessageHandlerListener);
    }

    public void clear() {
        ContextMessage.removeMessageListener(mIMessageListener);
        MessageHandleForDefaultHelper.getInstance().removeOnMessageHandlerListener(mMessageHandlerListener);
        MessageHandleForServerHelper.getInstance().removeOnMessageHandlerListener(serverMessageListener);
        MessageHelperFromSimpleTeacher.getInstance().removeOnMessageHandlerListener(mSimpleMessageHandlerListener);
        MessageHandleHelperForStudentList.getInstance().removeOnMessageHandlerListener(onMessageHandlerListener);
    }

    /**
     * Handles local broadcasts. Quick-write status 0 or 3 shows the shade and 1 or 2 hides it,
     * while other values change nothing. The cloud-bean enter action carries a boolean to show or
     * hide; a value that is not a Boolean fails the cast, which is caught and logged. Starting a
     * cloud-bean comment hides the shade and stopping it shows it again.
     */
    private ContextMessage.IMessageListener mIMessageListener = new ContextMessage.IMessageListener() {
        @Override
        public void onMessage(String action, Object object) {
            if (TextUtils.equals(action, "action_changed_quick_write_status")) {
                HLog.d(TAG, "收到快写：" + object);
                // The payload is read as a JSON string; if parsing yields null the message is
                // ignored.
                QuickStatustMsgBean bean = GsonUtil.fromJson(QuickStatustMsgBean.class, (String) object);
                if (bean == null) {
                    return;
                }
                if (bean.getQuickStatus() == 0 || bean.getQuickStatus() == 3) {
                    ViewHandler.runOnMain(() -> showShadeLayout(true));
                } else if (bean.getQuickStatus() == 1) {
                    ViewHandler.runOnMain(() -> showShadeLayout(false));
                } else if (bean.getQuickStatus() == 2) {
                    ViewHandler.runOnMain(() -> showShadeLayout(false));
                }
            } else if (TextUtils.equals(action, "action_cloud_bean_enter")) {
                try {
                    boolean isShow = (boolean) object;
                    HLog.d(TAG, "收到进入云豆通知:" + isShow);
                    ViewHandler.runOnMain(() -> showShadeLayout(isShow));
                } catch (Exception e) {
                    e.printStackTrace();
                    HLog.d(TAG, "云豆强转失败：" + object);
                }
            } else if (TextUtils.equals(action, "action_tea_cloud_bean_start_comment")) {
                HLog.d(TAG, "云豆作业开启点评 关闭遮罩");
                ViewHandler.runOnMain(() -> showShadeLayout(false));
            } else if (TextUtils.equals(action, "action_tea_cloud_bean_stop_comment")) {
                HLog.d(TAG, "云豆作业结束点评 打开遮罩");
                ViewHandler.runOnMain(() -> showShadeLayout(true));
            }
        }
    };
    /**
     * Server messages: type 60001 shows the shade and 60002 hides it. This listener returns false
     * for every message, handled or not.
     */
    private MessageHandleForServerHelper.OnMessageHandlerListener serverMessageListener = new MessageHandleForServerHelper.OnMessageHandlerListener() {
        @Override
        public boolean onMessageHandler(SocketMessage msgBean) {
            switch (msgBean.getType()) {
                case 60001: {//快答开始
                    HLog.d(TAG, "开启快答：" + msgBean.getType());
                    ViewHandler.runOnMain(() -> showShadeLayout(true));
                    return false;
                }
                case 60002: {//快答结束
                    HLog.d(TAG, "关闭快答：" + msgBean.getType());
                    ViewHandler.runOnMain(() -> showShadeLayout(false));
                    return false;
                }
            }
            return false;
        }
    };

    /**
     * Default socket messages: 40001 and 90001 show the shade; 40002, 40004 and 90002 hide it.
     * Unlike the server listener, 60001 here shows the shade only when the data says it is open.
     * It returns true for each of these types and false for any other.
     */
    private MessageHandleForDefaultHelper.OnMessageHandlerListener mMessageHandlerListener = message -> {
        switch (message.getType()) {
            case 40001:
            case 90001:
            {
                HLog.d(TAG, "开启互动：" + message.getType());
                ViewHandler.runOnMain(() -> showShadeLayout(true));
                return true;
            }
            case 40002:
            case 40004:
            case 90002:
            {
                HLog.d(TAG, "关闭互动：" + message.getType());
                ViewHandler.runOnMain(() -> showShadeLayout(false));
                return true;
            }
            case 60001: //快答开
            {
                HLog.d(TAG, "开启互动 快答 ：" + message.getType());
                if (isStartQuickAnswer(message)) {
                    ViewHandler.runOnMain(() -> showShadeLayout(true));
                }
                return true;
            }
            // Status 1 shows the shade and status 2 hides it; empty data, unparsable data or
            // another status changes nothing but still returns true.
            case 60004://快答状态
            {
                String data = message.getData();
                if (!TextUtils.isEmpty(data)) {
                    QuickAnswerInfoBean msg = GsonUtil.fromJson(QuickAnswerInfoBean.class, data);
                    if (msg == null) {
                        return true;
                    }
                    int status = msg.getCurrentStatus();
                    if ( status == 2) {
                        ViewHandler.runOnMain(() -> showShadeLayout(false));
                    }else if ( status == 1) {
                        ViewHandler.runOnMain(() -> showShadeLayout(true));
                    }
                }
                return true;
            }
            
        }
        return false;
    };

    /**
     * Messages from the simple teacher side: 1000 shows the shade and 1006 hides it; only these
     * two return true.
     */
    private MessageHelperFromSimpleTeacher.OnMessageHandlerListener mSimpleMessageHandlerListener = msgBean -> {
        boolean handled = true;
        switch (msgBean.getType()) {
            case 1000: //音答开
                HLog.d(TAG, "开启音答：" + msgBean.getType());
                ViewHandler.runOnMain(() -> showShadeLayout(true));
                break;
            case 1006://音答结
                HLog.d(TAG, "关闭音答：" + msgBean.getType());
                ViewHandler.runOnMain(() -> showShadeLayout(false));
                break;
            default:
                handled = false;
        }
        return handled;
    };


    /**
     * Type 801 shows the student-list overlay and 802 hides it. The try blocks cover only posting
     * to the main thread, not the overlay call itself, and the listener returns false for every
     * message.
     */
    private MessageHandleHelperForStudentList.OnMessageHandlerListener onMessageHandlerListener = new MessageHandleHelperForStudentList.OnMessageHandlerListener() {
        @Override
        public boolean onMessageHandler(SocketMessage msgBean) {


            switch (msgBean.getType()) {
                case 801://老师端打开大屏名单
                    try {
                        HLog.d(TAG, "onMessageHandler: 收到 老师通知大屏开启名单");
                        ViewHandler.runOnMain(() -> showStudentListShade(true));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 802://老师端关闭大屏名单
                    try {
                        HLog.d(TAG, "onMessageHandler: 收到 老师通知大屏关闭名单");
                        ViewHandler.runOnMain(() -> showStudentListShade(false));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }

            return false;
        }

    };


    /**
     * Must be called on the main thread, as the listeners do through runOnMain. The same
     * ShadeLayout is kept after hide and shown again on the next show.
     */
    public void showShadeLayout(boolean show) {
        if (show) {
            if (shadeLayout == null) {
                shadeLayout = new ShadeLayout();
            }
            shadeLayout.show();
        } else {
            if (shadeLayout != null) {
                shadeLayout.hide();
            }
        }
    }

    /**
     * Same lazy create-then-reuse pattern as showShadeLayout, for the student-list overlay.
     */
    public void showStudentListShade(boolean show) {
        if (show) {
            if (studentListShadeLayout == null) {
                studentListShadeLayout = new StudentListShadeLayout();
            }
            studentListShadeLayout.show();
        } else {
            if (studentListShadeLayout != null) {
                studentListShadeLayout.hide();
            }
        }
    }


    /**
     * Reads the isOpen flag from the message's JSON data; empty data or text that is not valid
     * JSON yields false.
     */
    private boolean isStartQuickAnswer(SocketMessage msgBean) {
        String data = msgBean.getData();
        HLog.d(TAG, "connect: data: " + data);
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject reqObject = new JSONObject(data);
                boolean isOpen = JSONUtil.getBoolean(reqObject, "isOpen");
                return isOpen;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

}
