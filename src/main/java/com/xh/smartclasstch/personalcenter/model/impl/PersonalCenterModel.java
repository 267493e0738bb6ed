/*
 * Sends a nickname change to the server and reports the outcome to the presenter passed in at
 * construction. updateNickName URL-encodes the name and issues a PUT with userId from
 * ClassRoomConfig. Once the call completes, it either caches the new name and calls updateSuccess,
 * or forwards the code and message to callBackHasError.
 */
package com.xh.smartclasstch.personalcenter.model.impl;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.ZhLog;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.networkclient.HttpRequest;
import com.xh.smartclasstch.personalcenter.model.IPersonalCenterModel;
import com.xh.smartclasstch.personalcenter.presenter.IPersonalCenterPresenter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PersonalCenterModel implements IPersonalCenterModel {

    private IPersonalCenterPresenter personalCenterPresenter;

    public PersonalCenterModel(IPersonalCenterPresenter personalCenterPresenter){
        this.personalCenterPresenter=personalCenterPresenter;
    }

    @Override
    public void updateNickName(final String nickName) {
        String newNickName="";
        try {
            // URLEncoder turns spaces into "+" and escapes reserved characters, so "a b&c" becomes
            // "a+b%26c". UTF-8 is supported on every Java platform, so the catch is not expected
            // to run.
            newNickName = URLEncoder.encode(nickName, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String queryUrl= "/api/v1/tea/update/nickname" + "?userId=" + ClassRoomConfig.getInstance().getUserId()+
                "&nickName=" + newNickName;
        ZhLog.log("修改昵称:"+queryUrl);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT,queryUrl,null,new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean baseResBean) {
                // Only code 200 counts as success. The cached name is the original, unencoded
                // text.
                if (baseResBean.getCode() == 200) {
                    ClassRoomConfig.getInstance().setNickName(nickName);
                    personalCenterPresenter.updateSuccess();
                }else{
                    personalCenterPresenter.callBackHasError(baseResBean.getCode(),baseResBean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int errno, String error) {
                // The shared error handler runs first, then the presenter hides progress and shows
                // the message.
                HttpCallBackHandleHelper.getInstance().doHandleError(errno,error,getHttpMsg(),null);
                personalCenterPresenter.callBackHasError(errno,error);
            }
        });
    }
}
