/*
 * Declares the callbacks a resource-center presenter uses to drive its screen: paged list results,
 * the search text, download progress and errors, and the decode step that follows a download.
 */
package com.xh.smartclasstch.resourcecenter.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.xh.business_module.db.ResourceInfo;
import com.xh.commbean.MsgInfo;
import com.xh.xhcore.common.base.IBaseView;

import java.util.ArrayList;

/**
 * des： 资源中心View
 */
public interface IResourceCenterView extends IBaseView {

    void showDecodeProgress();

    void setMessage(MsgInfo msgInfo);

    void downLoadSuccess();

    /**
     * ResourceCenterActivity returns this text trimmed and URL-encoded as UTF-8, not as typed.
     */
    String getSearchContent();

    SwipeRefreshLayout getSwipeRefreshLayout();

    void downLoadError(int code, String msg);

    void onProgress(int progress);

    void resourceHasDownLoad(ResourceInfo info);

    void canDownLoadShowDialog(int... intType);

    void callBackSuccessOrFaild(MsgInfo msgInfo);

    void callBackHasError(int code, String msg);

    void callBackDataUpdateAdapter(boolean isfrist, ArrayList<ResourceInfo> list);
}
