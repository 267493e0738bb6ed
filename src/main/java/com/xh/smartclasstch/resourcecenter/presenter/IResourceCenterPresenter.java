/*
 * Connects the resource-center view and model: paged list loading with refresh, result and error
 * callbacks, and resource download with optional overwrite.
 */
package com.xh.smartclasstch.resourcecenter.presenter;

import com.xh.business_module.db.ResourceInfo;
import com.xh.responsebean.ResourceDataResponseBean;
import com.xh.xhcore.common.base.IBasePresenter;

public interface IResourceCenterPresenter extends IBasePresenter {
    //获取资源列表
    void getResourceList(boolean refresh, int type);

    //回调资源数据
    void callBackResourceBean(int page, ResourceDataResponseBean data);

    void callBackHasError(int code, String msg);

    void downLoadResource(ResourceInfo resourceInfo, boolean coverResource);
}
