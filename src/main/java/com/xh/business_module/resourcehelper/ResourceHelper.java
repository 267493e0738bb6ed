/*
 * Finds whether a task's resource file is already on disk and, when it is not, fetches the
 * resource's details from the backend and downloads its file. checkResourceExit and
 * downloadResourceOnly both test the stored ResourceInfo with isDownloaded. downloadResourceOnly
 * then runs a detail request followed by download, sharing one token. Every callback in that chain
 * compares its token with currentDownload, so a newer download or stopDownLoad silences the older
 * ones.
 */
package com.xh.business_module.resourcehelper;

import android.text.TextUtils;

import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.ResourceInfoDaoHelper;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.http.HttpBaseDownload;
import com.xh.common.util.GsonUtil;
import com.xh.networkclient.HttpRequest;

import org.json.JSONObject;

import java.io.File;
import java.util.Locale;

/**
 * Finds downloaded task resources (PPT, PDF, micro-lesson, audio) and downloads a resource of the
 * teacher's library.
 */
public class ResourceHelper {

    // The running download of downloadResourceOnly; stopDownLoad drops its results.
    private volatile Object currentDownload;

    /**
     * The instance is built on the first getInstance call, and the JVM's class initialisation
     * makes that happen once.
     */
    private static class Holder {
        private static final ResourceHelper INSTANCE = new ResourceHelper();
    }

    public static ResourceHelper getInstance() {
        return Holder.INSTANCE;
    }

    private ResourceHelper() {
    }

    public void checkResourceExit(TaskDetail taskDetail, ICheckResourceHasDownLoadCallBackListener listener) {
        // Forwards the task's source id and task id, so taskDetail must not be null.
        checkResourceExit(taskDetail.getSourceId(), taskDetail.getTaskId(), listener);
    }

    /**
     * Reports the stored resource when its downloaded file is on disk, otherwise that it is not
     * there (the caller then starts the download).
     */
    public void checkResourceExit(String sourceId, String taskId, ICheckResourceHasDownLoadCallBackListener listener) {
        // The lookup can give null when no row is stored; isDownloaded treats that as not
        // downloaded.
        ResourceInfo info = ResourceInfoDaoHelper.getInstance().getResourceById(sourceId);
        if (isDownloaded(info)) {
            // The caller's task id is set on the returned object only; nothing is written back to
            // the database here.
            info.setTaskId(taskId);
            listener.callBackResource(info);
        } else {
            listener.resourceNotExists();
        }
    }

    /**
     * A row counts as downloaded only if it has a non-empty path and that file exists, so a stored
     * row whose file was deleted is downloaded again.
     */
    private boolean isDownloaded(ResourceInfo info) {
        return info != null && !TextUtils.isEmpty(info.getDownloadFilePath())
                && new File(info.getDownloadFilePath()).exists();
    }

    /**
     * Downloads a library resource: GET /api/v1/resource/detail?userId=&sourceId= gives its
     * ResourceInfo, whose zipUrl is saved under the download path and stored locally.
     */
    public void downloadResourceOnly(ResourceInfo localInfo, String taskId, String sourceId, int userId,
                                     ICommDownLoadResourceListener listener) {
        // Already on disk: no request is made and no dialog is shown.
        if (isDownloaded(localInfo)) {
            listener.resourceFileHasExit(localInfo);
            return;
        }
        // A fresh token identifies this call. Storing it in currentDownload makes every earlier
        // call's callbacks see a different token and drop their results.
        final Object token = new Object();
        currentDownload = token;
        listener.showDownLoadDialog();
        // Locale.ROOT keeps %d in ASCII digits. For example, userId 42 and sourceId "abc" give
        // "/api/v1/resource/detail?userId=42&sourceId=abc".
        String url = String.format(Locale.ROOT, "/api/v1/resource/detail?userId=%d&sourceId=%s", userId, sourceId);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null,
                new BaseRequestCallBack<String>() {
                    @Override
                    public void successCallBack(String body) {
                        // A reply for a replaced or stopped download is ignored.
                        if (currentDownload != token) {
                            return;
                        }
                        ResourceInfo info = null;
                        JSONObject json = null;
                        try {
                            json = new JSONObject(body);
                            JSONObject data = json.optJSONObject("data");
                            // Only code 200 with a data object is parsed into a ResourceInfo; any
                            // other reply leaves info null.
                            if (json.optInt("code") == 200 && data != null) {
                                info = GsonUtil.fromJson(ResourceInfo.class, data.toString());
                            }
                        } catch (Exception e) {
                            // A parse failure clears json, so the error below reports -1 with the
                            // fixed message instead of fields from the reply.
                            json = null;
                        }
                        // Unparsable body gives -1; a non-200 reply gives its own code and msg,
                        // e.g. {"code":500,"msg":"x"} gives (500, "x"); a 200 reply without data
                        // or without zipUrl gives 200 and its msg.
                        if (info == null || TextUtils.isEmpty(info.getZipUrl())) {
                            listener.downLoadHasError(json == null ? -1 : json.optInt("code"),
                                    json == null ? "数据异常" : json.optString("msg"));
                            return;
                        }
                        // The server's resource has no task id: the stored one opens this task.
                        info.setTaskId(taskId);
                        listener.getResourceSuccess();
                        // The same token is passed on, so stopDownLoad or a newer call also
                        // silences the file download.
                        download(token, info, listener);
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        // A failure is reported only while this call is still the current
                        // download.
                        if (currentDownload == token) {
                            listener.downLoadHasError(code, msg);
                        }
                    }
                });
    }

    private void download(Object token, ResourceInfo info, ICommDownLoadResourceListener listener) {
        String zipUrl = info.getZipUrl();
        int dot = zipUrl.lastIndexOf('.');
        String ext = dot > zipUrl.lastIndexOf('/') ? zipUrl.substring(dot) : "";
        // The file is named after the source id, e.g. source 7 with ".zip" becomes "<download
        // dir>7.zip", so a later download of the same source writes to the same file.
        String savePath = FilePathUtil.getDownLoadPath() + info.getSourceId() + ext;
        HttpBaseDownload.download(zipUrl, savePath, false, new HttpBaseDownload.BaseDownloadCallBack() {
            @Override
            public void onSuccess(String path) {
                if (currentDownload != token) {
                    return;
                }
                // The path this class chose is stored, not the path passed to the callback.
                info.setDownloadFilePath(savePath);
                // The row is inserted only after the file is saved, so checkResourceExit finds it
                // only once the download is complete.
                ResourceInfoDaoHelper.getInstance().insert(info);
                // Progress is reported once, at 100, just before success; no partial progress
                // comes from this code.
                listener.downLoadProgress(100);
                listener.downLoadSuccess(true);
            }

            @Override
            public void onFailed(int code, String msg) {
                if (currentDownload == token) {
                    listener.downLoadHasError(code, msg);
                }
            }
        });
    }

    /**
     * Clearing the token only makes the pending callbacks drop their results; no call is made to
     * the network layer.
     */
    public void stopDownLoad() {
        currentDownload = null;
    }
}
