/*
 * Fetches the current teacher's classroom list over HTTP and reports the result to one listener.
 * The teacher id from ClassRoomConfig goes into the path, and the request bean's offset tells the
 * listener whether the result is the first page (offset 0). Only the listener from the latest
 * getClassList call is kept, and clearTaskCallBack nulls it so later responses are dropped.
 */
package com.xh.smartclasstch.homepage.task;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.ZhLog;
import com.xh.common.util.GsonUtil;
import com.xh.networkclient.HttpRequest;
import com.xh.requestbean.ClassListRequestBean;
import com.xh.responsebean.ClassRoomListResponseBean;

import java.util.Locale;

/**
 * 获取老师下所有班课列表
 */
public class GetClassListTask
{
    /**
     * Replaced on each getClassList call, so when two requests overlap, both responses reach the
     * newest listener.
     */
    private OnTaskCallBackListener taskCallBackListener;

    // 获取当前老师的班课列表
    public void getClassList(ClassListRequestBean params,
            OnTaskCallBackListener taskCallBackListener)
    {
        this.taskCallBackListener = taskCallBackListener;

        int teacherId = ClassRoomConfig.getInstance().getUserId();
        // With user id 17 the path is /api/v2/teachers/17/classrooms/; Locale.ROOT keeps the
        // digits ASCII on any device locale.
        String url = String.format(Locale.ROOT, "/api/v2/teachers/%d/classrooms/",
                teacherId);
        ZhLog.logNoToSave("请求地址:" + url + ",bean=" + params.toString());

        // params is sent as the bean of a GET, and the callbacks read taskCallBackListener when
        // the response arrives, not when the request is made.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET,
                url, params, new BaseRequestCallBack<ClassRoomListResponseBean>()
                {
                    @Override
                    public void successCallBack(ClassRoomListResponseBean data)
                    {
                        int code = data.getCode();
                        // Only business code 200 counts as success; any other code in a delivered
                        // response is passed on as an error with the server's code and msg.
                        if (code == 200)
                        {
                            ZhLog.logNoToSave("获取到数据:" + GsonUtil.toJsonStr(data));
                            if (taskCallBackListener != null)
                            {
                                // isFirstPage is worked out again from params: offset 0 gives
                                // true, offset 20 gives false.
                                taskCallBackListener.callBackClassRoomList(
                                        params.getOffset() == 0,
                                        data.getData());
                            }
                        }
                        else
                        {
                            if (taskCallBackListener != null)
                            {
                                taskCallBackListener.callBackHasError(
                                        params.getOffset() == 0,
                                        data.getCode(),
                                        data.getMsg());
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int errorCode, String error)
                    {
                        if (taskCallBackListener != null)
                        {
                            // Transport failures reach the listener with the same first-page flag
                            // before being logged.
                            taskCallBackListener.callBackHasError(
                                    params.getOffset() == 0, errorCode,
                                    error);
                        }
                        ZhLog.log("获取课堂数据失败:" + errorCode + error);
                    }
                });
    }

    /**
     * Requests already in flight still finish, but the null checks in the callbacks discard their
     * results.
     */
    public void clearTaskCallBack()
    {
        this.taskCallBackListener = null;
    }

    /**
     * Both methods carry isFirstPage, so success and failure can each be matched to a first-page
     * or later-page load.
     */
    public interface OnTaskCallBackListener
    {
        void callBackClassRoomList(boolean isFirstPage,
                ClassRoomListResponseBean.ClassListResponseBean classListResponseBean);
        
        void callBackHasError(boolean isFirstPage, int code, String error);
    }

}
