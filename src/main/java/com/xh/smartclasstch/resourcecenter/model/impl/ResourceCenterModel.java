/*
 * Builds the resource-list GET URL and passes the result to the presenter given in the
 * constructor. A response with business code 200 delivers its data together with the requested
 * page number; any other code, or a transport failure, goes to callBackHasError.
 */
package com.xh.smartclasstch.resourcecenter.model.impl;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.ZhLog;
import com.xh.networkclient.HttpRequest;
import com.xh.responsebean.ResourceResponseBean;
import com.xh.smartclasstch.resourcecenter.model.IResourceCenterModel;
import com.xh.smartclasstch.resourcecenter.presenter.IResourceCenterPresenter;

public class ResourceCenterModel implements IResourceCenterModel {

    private IResourceCenterPresenter resourceCenterPresenter;

    public ResourceCenterModel(IResourceCenterPresenter resourceCenterPresenter) {
        this.resourceCenterPresenter = resourceCenterPresenter;
    }

    @Override
    public void getResourceList(int page, String searchContent, int type) {
        String url = "";
        // type 5 只查询该类型的资源
        if (type == 5) {
            // Type 5 adds a type filter to the query; any other type value requests every type.
            // The page size is always 20.
            url = "/api/v1/resource/page?userId=" + ClassRoomConfig.getInstance().getUserId() + "&content=" + searchContent + "&page=" + page + "&size=20&type=5";
        } else {
            url = "/api/v1/resource/page?userId=" + ClassRoomConfig.getInstance().getUserId() + "&content=" + searchContent + "&page=" + page + "&size=20";
        }
        ZhLog.log(url);
        // The page parameter is captured by the callback, so the presenter learns which page the
        // data belongs to.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<ResourceResponseBean>() {
            @Override
            public void successCallBack(ResourceResponseBean responseBean) {
                // A response can arrive successfully but carry a non-200 business code; its code
                // and message then take the same error path as a network failure.
                if (responseBean.getCode() == 200) {
                    resourceCenterPresenter.callBackResourceBean(page, responseBean.getData());
                } else {
                    resourceCenterPresenter.callBackHasError(responseBean.getCode(), responseBean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                resourceCenterPresenter.callBackHasError(code, msg);
            }
        });
    }
}
