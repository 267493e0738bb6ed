/*
 * Sends a classroom mode change from the settings screen to the server as a create-classroom POST
 * and reports the outcome to ISettingPresenter. createClassRoom fills a CreateClassRoomRequestBean
 * from its arguments and the current user id, logs the bean as JSON, and posts it to a URL built
 * from the mode and the user id. A reply whose body code is 200 goes to callBackSwitchModeSuccess;
 * any other body code, or a failed request, goes to callBackSwitchModeError.
 */
package com.xh.smartclasstch.setting.model.impl;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.ZhLog;
import com.xh.common.util.GsonUtil;
import com.xh.networkclient.HttpRequest;
import com.xh.requestbean.CreateClassRoomRequestBean;
import com.xh.responsebean.CreateClassRoomResponseBean;
import com.xh.smartclasstch.createclassroom.helper.CreateClassroomTimeManager;
import com.xh.smartclasstch.setting.model.ISettingModel;
import com.xh.smartclasstch.setting.presenter.ISettingPresenter;
import com.xh.xhcore.common.util.XHAppUtil;

import java.util.ArrayList;

public class SettingModel implements ISettingModel {

    /**
     * Receives every result of createClassRoom; it is set once, in the constructor.
     */
    private ISettingPresenter presenter;

    public SettingModel(ISettingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void createClassRoom(String classroomMode, String nameKey, int isPublic,
                                ArrayList<Long> teachingClassIdList,
                                ArrayList<Long> teachingStuIdList, int subject, int classroomType, long beginTime, long endTIme) {
        int uploadUserId = ClassRoomConfig.getInstance().getUserId();
        // The mode string serves twice: it builds the URL and is sent as the classroom id in the
        // body.
        String mUrl = CreateClassroomTimeManager.getInstance().config.getCreateClassUrl(classroomMode, uploadUserId);
        CreateClassRoomRequestBean requestBean = new CreateClassRoomRequestBean();
        requestBean.setClassroomName(nameKey);
        requestBean.setClassroomId(classroomMode);
        requestBean.setIsPublic(isPublic);
        requestBean.setStuIds(teachingStuIdList);
        // The time range is sent only when both ends are non-zero. For example, begin 1000 with
        // end 0 sends null for both fields.
        if (beginTime != 0 && endTIme != 0) {
            requestBean.setStartTime(beginTime);
            requestBean.setEndTime(endTIme);
        } else {
            requestBean.setStartTime(null);
            requestBean.setEndTime(null);
        }
        requestBean.setSubject(subject);
        // The user id is read again from ClassRoomConfig rather than reusing uploadUserId.
        requestBean.setUserId(ClassRoomConfig.getInstance().getUserId());
        requestBean.setClassIds(teachingClassIdList);
        // The classroomType argument fills the bean's classroom mode, while the classroomMode
        // string was used as the id.
        requestBean.setClassroomMode(classroomType);
        requestBean.setVersionCode(XHAppUtil.getVersionCode());
        ZhLog.operLogToSave("设置中心修改模式:" + GsonUtil.toJsonStr(requestBean));
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, mUrl, requestBean,
                new BaseRequestCallBack<CreateClassRoomResponseBean>() {
                    @Override
                    public void successCallBack(CreateClassRoomResponseBean createClassRoomResponseBean) {
                        // A successful HTTP callback can still carry a business error, so the code
                        // in the body decides the path. For example, a body code of 500 is passed
                        // to callBackSwitchModeError with that code and message.
                        if (200 == createClassRoomResponseBean.getCode()) {
                            ZhLog.operLogToSave("设置中心更改模式成功:" + GsonUtil.toJsonStr(createClassRoomResponseBean));
                            presenter.callBackSwitchModeSuccess(createClassRoomResponseBean.getMsg());
                        } else {
                            ZhLog.operLogToSave("设置中心更改模式失败SuccessError:" + createClassRoomResponseBean.getCode() + " msg:" + createClassRoomResponseBean.getMsg());
                            presenter.callBackSwitchModeError(createClassRoomResponseBean.getCode(), createClassRoomResponseBean.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int responseCode, String mess) {
                        ZhLog.operLogToSave("设置中心更改模失败failedCallBack:" + responseCode + " msg:" + mess);
                        // On a failed request, the response code and message go to the same error
                        // callback as a body error, so the presenter cannot tell the two apart by
                        // method.
                        presenter.callBackSwitchModeError(responseCode, mess);
                    }
                });
    }
}
