/*
 * Sends one PUT that sets whether a task is time-limited and for how long, and reports the outcome
 * through a two-method callback. The URL takes the user and classroom from ClassRoomConfig and the
 * desktop and task ids from the task detail, with the flag and the limit as query parameters. A
 * body code of 200 counts as success. Any other code, or a transport failure, goes to onFails with
 * the message.
 */
package com.xh.tea.manager;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.networkclient.HttpRequest;

import java.util.Locale;

/**
 * Publishing requests of cloud-bean tasks: the time limit students get before it is sent.
 */
public class CloudBeanPublicReqManager {

    public interface CloudBeanCallBack {
        void onSuccess();

        void onFails(String msg);
    }

    private static class Holder {
        private static final CloudBeanPublicReqManager INSTANCE = new CloudBeanPublicReqManager();
    }

    public static CloudBeanPublicReqManager getInstance() {
        return Holder.INSTANCE;
    }

    private CloudBeanPublicReqManager() {
    }

    /** limitTime in milliseconds, 0 without a limit. */
    public void setAttribute(boolean limited, long limitTime, TaskDetail taskDetail, CloudBeanCallBack callBack) {
        // callBack must not be null, since every outcome calls it without a check.
        ClassRoomConfig config = ClassRoomConfig.getInstance();
        // Locale.ROOT keeps the %d digits ASCII whatever the device locale, and %b writes true or
        // false; a one-minute limit ends in limit?limited=true&limitTime=60000.
        String url = String.format(Locale.ROOT, "/api/v4/teachers/%d/classrooms/%s/desktops/%s/tasks/%s/limit?limited=%b&limitTime=%d",
                config.getUserId(), config.getClassRoomId(), taskDetail.getDesktopId(), taskDetail.getTaskId(), limited, limitTime);
        // No request body is sent; everything travels in the URL.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, url, null, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean bean) {
                // A request can succeed while its body reports an error, so the code field
                // decides: code 500, for example, goes to onFails with the body's msg.
                if (bean.getCode() == 200) {
                    callBack.onSuccess();
                } else {
                    callBack.onFails(bean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                // Only the message is passed on; the numeric failure code is dropped.
                callBack.onFails(msg);
            }
        });
    }
}
