/*
 * Drives the resource-center list and downloads for an IResourceCenterView. getResourceList picks
 * the page and passes it to ResourceCenterModel, which calls back callBackResourceBean or
 * callBackHasError. The fields defaultPage, executeTag and last carry paging state between those
 * calls: only one request runs at a time, and an error rolls the page back. downLoadResource can
 * first remove a local copy, then starts a download through ResourceHelper and forwards its events
 * to the view.
 */
package com.xh.smartclasstch.resourcecenter.presenter.impl;

import android.text.TextUtils;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.dbhelper.ResourceInfoDaoHelper;
import com.xh.business_module.resourcehelper.ICommDownLoadResourceListener;
import com.xh.business_module.resourcehelper.ResourceHelper;
import com.xh.commbean.MsgInfo;
import com.xh.common.log.ZhLog;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.communits.FilePathCheckToos;
import com.xh.responsebean.ResourceDataResponseBean;
import com.xh.smartclasstch.resourcecenter.model.IResourceCenterModel;
import com.xh.smartclasstch.resourcecenter.model.impl.ResourceCenterModel;
import com.xh.smartclasstch.resourcecenter.presenter.IResourceCenterPresenter;
import com.xh.smartclasstch.resourcecenter.ui.IResourceCenterView;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.io.File;

public class ResourceCenterPresenter extends XhBasePresenter<IResourceCenterView> implements IResourceCenterPresenter {

    /**
     * Zero-based index of the page most recently requested.
     */
    private int                     defaultPage          = 0;
    /**
     * True while a list request is in flight; both callbacks reset it.
     */
    private boolean                 executeTag           = false;
    /**
     * Taken from the latest response; while true, load-more requests are ignored until a refresh.
     */
    private boolean                 last                 = false;
    private IResourceCenterModel    resourceCenterModel  = null;
    private IResourceCenterView     resourceCenterView   = null;

    public ResourceCenterPresenter(IResourceCenterView v) {
        this.resourceCenterView = v;
        this.resourceCenterModel = new ResourceCenterModel(this);
    }

    /**
     * 获取资源列表
     *
     * @param refresh 是否下拉刷新
     */
    @Override
    public void getResourceList(boolean refresh, int type) {
        // Without network the view gets code -1 at once, and no paging state changes.
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            resourceCenterView.callBackHasError(-1, "");
            return;
        }

        // A refresh or load-more made while a request is pending is ignored rather than queued.
        if (executeTag) {
            return;
        }

        if (refresh) {
            if (!TextUtils.isEmpty(resourceCenterView.getSearchContent())) {
                resourceCenterView.showProgress();
            }

            resourceCenterView.getSwipeRefreshLayout().setRefreshing(true);
            // A refresh always restarts at page 0 even when last is true; last is updated only
            // when the response comes back.
            defaultPage = 0;
        } else {
            if (last) {
                return;
            } else {
                // For example, after pages 0 and 1 have loaded, load-more requests page 2.
                defaultPage++;
            }
        }


        executeTag = true;
        resourceCenterModel.getResourceList(defaultPage, resourceCenterView.getSearchContent(), type);
    }

    /**
     * 回调资源数据
     *
     * @param page         当前页
     * @param responseBean 资源数据
     */
    @Override
    public void callBackResourceBean(int page, ResourceDataResponseBean responseBean) {

        // The check uses the base class's mView, not the resourceCenterView field set in the
        // constructor.
        if (mViewIsNull()) {
            return;
        }

        resourceCenterView.hideProgress();

        executeTag = false;
        resourceCenterView.getSwipeRefreshLayout().setRefreshing(false);

        // With null data, progress and refreshing are still turned off and executeTag cleared, but
        // last keeps its old value.
        if (responseBean == null) {
            return;
        }

        last = responseBean.isLast();
        // The flag is true only for page 0, which signals the view that this data starts the list.
        resourceCenterView.callBackDataUpdateAdapter(page == 0, responseBean.getPage());
    }

    /**
     * 回调失败提示
     */
    @Override
    public void callBackHasError(int code, String msg) {
        if (mViewIsNull()) {
            return;
        }

        resourceCenterView.hideProgress();
        executeTag = false;
        // Undoes the load-more increment so the same page is requested next time. If page 2 fails,
        // defaultPage returns to 1 and the next load-more asks for 2 again. Page 0 is never
        // decremented.
        if (defaultPage > 0) {
            defaultPage--;
        }
        resourceCenterView.callBackHasError(code, msg);
    }

    @Override
    public void downLoadResource(ResourceInfo model, boolean isCoverResource) {
        // The local record is looked up by the remote resource's source id.
        ResourceInfo localResourceInfo = ResourceInfoDaoHelper.getInstance().getResourceById(model.getSourceId());

        // The database row and files are removed only when a local record exists and overwriting
        // was requested.
        if (localResourceInfo != null && isCoverResource) {
            //删除数据库资源
            ResourceInfoDaoHelper.getInstance().deleteResourceById(localResourceInfo.getSourceId());

            //删除文件路径
            String downloadFilePath = localResourceInfo.getDownloadFilePath();
            if (!TextUtils.isEmpty(downloadFilePath)) {
                File file = new File(downloadFilePath);
                if (file.exists()) {
                    file.delete();
                }

                // The folder is the download path without its extension; for example, "/x/a.ppt"
                // gives "/x/a". A path without a '.' has no such folder.
                int dotIndex = downloadFilePath.lastIndexOf(".");
                if (dotIndex >= 0) {
                    File fileDir = new File(downloadFilePath.substring(0, dotIndex));
                    FilePathCheckToos.getInstance().deleteFile(fileDir);
                }
            }
        }

        // localResourceInfo is null when nothing was stored locally; after an overwrite it is the
        // record whose row and files were just removed.
        ResourceHelper.getInstance().downloadResourceOnly(localResourceInfo, "", model.getSourceId(), ClassRoomConfig.getInstance().getUserId(), new ICommDownLoadResourceListener() {
            @Override
            public void downLoadProgress(int percent) {
                resourceCenterView.onProgress(percent);
            }

            @Override
            public void getResourceSuccess() {

            }

            @Override
            public void downLoadHasError(int code, String msg) {
                resourceCenterView.downLoadError(code, msg);
            }

            @Override
            public void callBackDecodeSuccessOrFaild(MsgInfo msgInfo) {
                resourceCenterView.callBackSuccessOrFaild(msgInfo);
            }

            @Override
            public void setDecodeProgressMsg(MsgInfo msgInfo) {
                resourceCenterView.setMessage(msgInfo);
            }

            @Override
            public void showDownLoadDialog(int... args) {
                resourceCenterView.canDownLoadShowDialog(args);
            }

            @Override
            public void downLoadSuccess(boolean flag) {
                resourceCenterView.downLoadSuccess();
            }

            @Override
            public void resourceChangeUpdateSourceId(String sourceId) {

            }

            @Override
            public void callBackException(String exception) {

            }

            @Override
            public void resourceFileHasExit(ResourceInfo resourceInfo) {
                ZhLog.log("***ppt文件存在并返回");
                // During an overwrite, the already-downloaded notice is not passed to the view.
                if (!isCoverResource) {
                    ZhLog.log("***回调资源已下载");
                    resourceCenterView.resourceHasDownLoad(resourceInfo);
                }
            }

            @Override
            public void showDecodeProgress() {
                resourceCenterView.showDecodeProgress();
            }
        });

    }

    public boolean mViewIsNull() {
        return mView == null;
    }
}
