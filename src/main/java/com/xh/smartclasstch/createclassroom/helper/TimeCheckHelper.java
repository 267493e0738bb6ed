/*
 * Posts a time check for the current classroom. The URL comes from the config chosen by
 * CreateClassroomTimeManager, the classroom id from ClassRoomConfig, and the begin and end times
 * from the manager's check fields. The server's reply goes to the caller's callback.
 */
package com.xh.smartclasstch.createclassroom.helper;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.GsonUtil;
import com.xh.networkclient.HttpRequest;
import com.xh.requestbean.TimeCheckRequestBean;
import com.xh.responsebean.CreateClassRoomResponseBean;

/**
 * 封装检查时间的请求逻辑
 */
public class TimeCheckHelper {
    public void timeCheck(BaseRequestCallBack<CreateClassRoomResponseBean> requestCallBack) {
        // The config supplies the path. The Lyk variant uses v2, the Bfy and course-maker variants
        // use v1, and the Ykt variant returns an empty string.
        String url = CreateClassroomTimeManager.getInstance().config.getCheckTimeUrl(ClassRoomConfig.getInstance().getUserId());
        TimeCheckRequestBean timeCheckRequestBean = new TimeCheckRequestBean();
        timeCheckRequestBean.setClassroomId(ClassRoomConfig.getInstance().getClassRoomId());
        // The check times must be set beforehand, for example through setResumeTime, or the 0 left
        // by clear() is sent.
        timeCheckRequestBean.setStartTime(CreateClassroomTimeManager.getInstance().getCheckLastBeginTime());
        timeCheckRequestBean.setEndTime(CreateClassroomTimeManager.getInstance().getCheckLastEndTime());
        // Logs the full request body as JSON before it is sent.
        HLog.v("ClassRoomTimePickerDialog", "时间校验传入参数:" + GsonUtil.toJsonStr(timeCheckRequestBean));
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url,
                timeCheckRequestBean, requestCallBack);
    }
}
