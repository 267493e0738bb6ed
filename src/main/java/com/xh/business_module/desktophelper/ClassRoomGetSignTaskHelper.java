/*
 * Fetches, with an HTTP GET built from the teacher id and classroom id in ClassRoomConfig, the
 * running sign task of one desktop and the classroom's attendClass value. Results go to a listener
 * held in the singleton's single field. Each request overwrites that field, and its reply is
 * delivered only if the field still holds the listener passed to that request. When the reply is
 * delivered, attendClass is reported before the task.
 */
package com.xh.business_module.desktophelper;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;

import java.util.Locale;

/**
 * Asks the server for the class desktop's sign task still running (to open its page again) and for
 * the classroom's class state. The listener is the one of the last request; clearing it drops a
 * reply still on its way.
 */
public class ClassRoomGetSignTaskHelper {
    private static final String TAG = "ClassRoomGetSignTask";

    public interface IGetSignTaskListener {
        void callBackSignTaskDetail(TaskDetail taskDetail);

        void callBackAttendClass(int attendClass);
    }

    /** Reply: the running sign task, null when none, and the classroom's attendClass. */
    public static class SignTaskResponseBean extends BaseResBean {
        private DataBean data;

        public static class DataBean {
            private TaskDetail task;
            private int attendClass;
        }
    }

    private IGetSignTaskListener listener;

    private static class Holder {
        private static final ClassRoomGetSignTaskHelper INSTANCE = new ClassRoomGetSignTaskHelper();
    }

    public static ClassRoomGetSignTaskHelper getInstance() {
        return Holder.INSTANCE;
    }

    private ClassRoomGetSignTaskHelper() {
    }

    public void setIGetSignTaskListener(IGetSignTaskListener listener) {
        this.listener = listener;
    }

    public void getSignTaskDetail(String desktopId, IGetSignTaskListener getSignTaskListener) {
        this.listener = getSignTaskListener;
        ClassRoomConfig config = ClassRoomConfig.getInstance();
        // Locale.ROOT keeps the digits written by %d in ASCII whatever the device locale. %d needs
        // an integral user id, or format throws.
        String url = String.format(Locale.ROOT, "/api/v4/teachers/%d/classrooms/%s/desktops/%s/tasks/sign",
                config.getUserId(), config.getClassRoomId(), desktopId);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<SignTaskResponseBean>() {
            @Override
            public void successCallBack(SignTaskResponseBean bean) {
                IGetSignTaskListener l = listener;
                // An identity check against the listener captured for this request, so two
                // requests sharing one listener both deliver. A non-200 code or missing data is
                // only logged.
                if (l != getSignTaskListener || bean.getCode() != 200 || bean.data == null) {
                    HLog.d(TAG, "no sign task: " + bean.getCode() + " " + bean.getMsg());
                    return;
                }
                // attendClass is always reported first; the sign task follows only when the reply
                // has one, so a listener may get the class state with no task.
                l.callBackAttendClass(bean.data.attendClass);
                if (bean.data.task != null) {
                    l.callBackSignTaskDetail(bean.data.task);
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                // Failures are only logged, and the listener gets no callback.
                HLog.d(TAG, "getSignTaskDetail failed: " + code + " " + msg);
            }
        });
    }
}
