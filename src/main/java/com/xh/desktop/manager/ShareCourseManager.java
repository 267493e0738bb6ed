/*
 * Shares a classroom into a folder by POSTing to the teacher share endpoint, with a progress
 * dialog shown during the request. A response code of 200 calls the supplied Share. Any other code
 * goes through the same failure path as a request error, which hides the progress dialog and shows
 * the code and message in a toast.
 */
package com.xh.desktop.manager;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ToastUtils;
import com.xh.networkclient.HttpRequest;

import java.util.Locale;

public class ShareCourseManager {

    /**
     * Read once when the class loads, so a later user change in ClassRoomConfig does not reach
     * this value.
     */
    public static final int USER_ID = ClassRoomConfig.getInstance().getUserId();
    private final static String TAG = "ShareCourseManager";

    /**
     * Called only when the server answers with code 200; it receives no data.
     */
    public abstract static class Share {
        public abstract void shareResult();
    }
    
    /**
     * 分享个人课堂
     * @param classroomId
     * @param folderId
     * @param share
     */
    public static void shareCourse(String classroomId, String folderId, Share share) {
        CommonDialogHelper.getInstance().showProgress(false);
        // Uses the user id read at call time, not USER_ID. The ids are appended without URL
        // encoding: user 42, classroom c1 and folder f2 give
        // /api/v2/teachers/42/share?classroomId=c1&folderId=f2. Locale.ROOT keeps the %d digits in
        // ASCII.
        String httpReqUrl = String.format(Locale.ROOT,
                "/api/v2/teachers/%d/share",
                ClassRoomConfig.getInstance().getUserId())
                + "?classroomId="
                + classroomId
                + "&folderId="
                + folderId;

        HLog.d(TAG,"分享单课堂的url="+httpReqUrl);
        // The body argument is null; all parameters travel in the query string.
        HttpBusinessBaseReq.baseHttpBusinessRequest("",
                HttpRequest.RequestMethod.POST,
                httpReqUrl,
                null,
                new BaseRequestCallBack<BaseResBean>() {
                    @Override
                    public void successCallBack(BaseResBean response) {
                        CommonDialogHelper.getInstance().hideProgress();
                        HLog.d(TAG,"分享单课堂的数据="+ GsonUtil.toJsonStr(response));
                        if (response.getCode() == 200) {
                            // share must be non-null, or this line throws.
                            share.shareResult();
                        } else {
                            // Reuses the failure path so the toast format is the same for server
                            // and request errors.
                            failedCallBack(response.getCode(), response.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        CommonDialogHelper.getInstance().hideProgress();
                        ToastUtils.showShort("code" + code + "msg:" + msg);
                    }
                });
    }

}
