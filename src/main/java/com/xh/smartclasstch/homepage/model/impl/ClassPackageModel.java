/*
 * Sends folder rename and folder share requests for the current user. Renaming issues a PUT and
 * reports success or failure to the presenter given at construction. Sharing issues a POST,
 * manages a progress dialog itself and tells the user the outcome only by toast, without calling
 * the presenter.
 */
package com.xh.smartclasstch.homepage.model.impl;

import android.net.Uri;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ToastUtils;
import com.xh.networkclient.HttpRequest;
import com.xh.smartclasstch.homepage.model.IClassPackageModel;
import com.xh.smartclasstch.homepage.presenter.IClassPackagePresenter;

import java.util.Locale;

public class ClassPackageModel implements IClassPackageModel {

    private static final String TAG = "ClassPackageModel";

    public IClassPackagePresenter classPackagePresenter;

    public ClassPackageModel(IClassPackagePresenter classPackagePresenter) {
        this.classPackagePresenter = classPackagePresenter;
    }

    @Override
    public void doChangePackageName(final String packageName, String packageId) {
        // The user id fills %d and packageId goes into the path as it is; for example, user 42 and
        // folder f1 give /api/v2/teachers/42/folders/f1?folderName=...
        int teacherId = ClassRoomConfig.getInstance().getUserId();
        // The name is percent-encoded before it is placed in the query.
        String url = String.format(Locale.ROOT, "/api/v2/teachers/%d/folders/%s?folderName=%s", teacherId, packageId, Uri.encode(packageName));
        ZhLog.logNoToSave("doChangePackageName:" + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("",
                HttpRequest.RequestMethod.PUT, url, null,
                new BaseRequestCallBack<BaseResBean>() {
                    @Override
                    public void successCallBack(BaseResBean baseEntity) {
                        if (baseEntity.getCode() == 200) {
                            // packageName is final so that the callback can capture it; the
                            // presenter gets the name that was requested, not one read back from
                            // the response.
                            classPackagePresenter.changeNameSuccessCallBack(packageName);
                        } else {
                            classPackagePresenter.callBackHasError(baseEntity.getCode(), baseEntity.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int errorCode, String errorMsg) {
                        classPackagePresenter.callBackHasError(errorCode, errorMsg);
                    }
                });
    }

    @Override
    public void requestClassPageShare(final String packageId) {
        // The progress dialog opened here is hidden in both callbacks, so every response path
        // closes it.
        CommonDialogHelper.getInstance().showProgress(false);

        String url = String.format(Locale.ROOT, "/api/v2/teachers/%d/share", ClassRoomConfig.getInstance().getUserId());
        // The classroomId parameter is left empty, so only the folder id is sent, and packageId is
        // appended without encoding.
        url += "?classroomId=&folderId=" + packageId;

        HLog.d(TAG, "分享文件夹的url=" + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest(
                "",
                HttpRequest.RequestMethod.POST,
                url, null,
                new BaseRequestCallBack<BaseResBean>() {
                    @Override
                    public void successCallBack(BaseResBean baseEntity) {
                        CommonDialogHelper.getInstance().hideProgress();
                        HLog.d(TAG, "分享文件夹的数据=" + GsonUtil.toJsonStr(baseEntity));
                        if (baseEntity.getCode() == 200) {

                            ToastUtils.showBottomShort("分享成功，其他老师可在校本课程使用");
                        } else {
                            // A non-200 code is routed through this callback's own failedCallBack,
                            // so the progress dialog is hidden a second time and the same code and
                            // message toast as for a transport failure is shown.
                            failedCallBack(baseEntity.getCode(), baseEntity.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int errorCode, String errorMsg) {
                        CommonDialogHelper.getInstance().hideProgress();
                        // No separators are added: for example, code 500 with message "x" shows
                        // "code500msg:x".
                        ToastUtils.showShort("code" + errorCode + "msg:" + errorMsg);
                    }
                });
    }
}
