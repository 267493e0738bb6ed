package com.xh.microclass;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.MicroRestoreEntity;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.helper.CreateTaskHelper;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseActivity;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.http.HttpBaseUpload;
import com.xh.common.http.RequestCallBack;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.microclass.assist.RecordAssist;
import com.xh.microclass.restore.strategy.OnRecordClassHelper;
import com.xh.networkclient.HttpRequest;
import com.xh.requestbean.CreateResRequestBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the micro-lesson recorder: there is no screen or audio capture here, so a recording
 * is a small placeholder micro-lesson (a .cwp package holding an empty index.json, 0 seconds long)
 * written at once and uploaded to the file server. A recording made on a screen goes to that
 * screen's listener, or, once the screen is gone, to the business of its type (OnRecordClassHelper;
 * 2 is a question note); a desk recording joins the teacher's resource library as a micro-lesson
 * (POST /api/v1/resource/record) and becomes a micro-lesson task of that resource on the desktop
 * shown, which opens it from the library like any micro-lesson. Playing
 * a recording goes to the listener that plays it (OnRecordClassHelper).
 */
public class RecordManager {
    private static final String UPLOAD_URL = "http://fileserver.example/XHFileServer/file/upload/CA104004";
    private static final String LIBRARY_URL = "/api/v1/resource/record";
    private static final int MICRO_LESSON_TASK = 10;

    public interface OnRecordListener {
        Bitmap onGetImg();

        /** The recording's local file, its url ("" when the upload failed) and its length in seconds. */
        void onResult(String filePath, String url, int length);

        void onReSend(String name, String url);

        boolean canGetImg();
    }

    private interface OnUploaded {
        void onUrl(String url);
    }

    private final Map<Activity, OnRecordListener> listeners = new WeakHashMap<>();
    private int userId;
    private String classRoomId;

    private static class Holder {
        private static final RecordManager INSTANCE = new RecordManager();
    }

    public static RecordManager getInstance() {
        return Holder.INSTANCE;
    }

    private RecordManager() {
    }

    public void init(BaseActivity activity, int userId, String classRoomId) {
        this.userId = userId;
        this.classRoomId = classRoomId;
    }

    // The desktop and the user name only label recordings, which this stand-in does not label.
    public void setDeskId(BaseActivity activity, String deskId, String userId) {
    }

    public void updateName(String userName, String secUserId) {
    }

    public RecordAssist getRecordAssist() {
        return new RecordAssist(classRoomId, userId);
    }

    public void startDeskRecord() {
        String path = record();
        if (path == null) {
            return;
        }
        upload(path, url -> {
            if (url.isEmpty()) {
                ToastUtils.showShort("微课上传失败");
                return;
            }
            Map<String, Object> resource = new HashMap<>();
            resource.put("userId", ClassRoomConfig.getInstance().getUserId());
            resource.put("name", "微课");
            resource.put("zipUrl", url);
            HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, LIBRARY_URL, resource,
                    new BaseRequestCallBack<String>() {
                        @Override
                        public void successCallBack(String body) {
                            JsonElement data = JsonParser.parseString(body).getAsJsonObject().get("data");
                            if (data == null || !data.isJsonObject()) {
                                ToastUtils.showShort("微课保存失败");
                                return;
                            }
                            createDeskTask(new Gson().fromJson(data, ResourceInfo.class));
                        }

                        @Override
                        public void failedCallBack(int code, String msg) {
                            ToastUtils.showShort("微课保存失败");
                        }
                    });
        });
    }

    /** The micro-lesson task of the library's recording, built as a library micro-lesson is sent. */
    private void createDeskTask(ResourceInfo resourceInfo) {
        CreateResRequestBean bean = new CreateResRequestBean();
        bean.setFileName(resourceInfo.getName());
        bean.setSourceId(resourceInfo.getSourceId());
        bean.setToolType(resourceInfo.getType());
        bean.setCwpUrl(resourceInfo.getZipUrl());
        bean.setType(1);
        CreateTaskHelper.getInstance().createTask(MICRO_LESSON_TASK, bean, new CreateTaskHelper.ICreateTaskCallBackListener() {
            @Override
            public void createTaskSuccess(TaskDetail taskDetail) {
            }

            @Override
            public void createTaskFailed(int code, String msg) {
                ToastUtils.showShort("创建微课任务失败");
            }
        });
    }

    /** Records over the screen's picture for the business item id of the type (2: a question note). */
    public void startPicRecord(Activity activity, String title, String id, int index, String imgUrl, int type,
                               long duration, int from) {
        String path = record();
        if (path == null) {
            return;
        }
        upload(path, url -> {
            OnRecordListener listener = activity.isFinishing() ? null : listeners.get(activity);
            if (listener != null) {
                listener.onResult(path, url, 0);
                return;
            }
            MicroRestoreEntity entity = new MicroRestoreEntity();
            entity.setBussinessId(id);
            entity.setFilePath(path);
            entity.setFileUrl(url);
            if (url.isEmpty() || !OnRecordClassHelper.getInstance().doUpLoadEnd(type, entity)) {
                ToastUtils.showShort("发送微课失败");
            }
        });
    }

    public void previewRecord(Activity activity, String filePath) {
        if (!OnRecordClassHelper.getInstance().doMicroClassPlay(filePath)) {
            ToastUtils.showShort("暂不支持播放微课");
        }
    }

    public void addOnRecordListener(Activity activity, OnRecordListener listener) {
        listeners.put(activity, listener);
    }

    public void removeOnRecordListener(Activity activity) {
        listeners.remove(activity);
    }

    /**
     * Sends a recording again: one already uploaded keeps its url, otherwise the file is uploaded.
     * The screen's listener gets the file name and the url ("" when the upload failed).
     */
    public void reSendToNet(Activity activity, String filePath, String fileUrl) {
        OnRecordListener listener = listeners.get(activity);
        if (listener == null) {
            return;
        }
        String name = new File(filePath).getName();
        if (!TextUtils.isEmpty(fileUrl)) {
            listener.onReSend(name, fileUrl);
            return;
        }
        upload(filePath, url -> listener.onReSend(name, url));
    }

    public void clearAll() {
        listeners.clear();
        classRoomId = null;
    }

    /** Writes the placeholder recording; its path, or null when it could not be written. */
    private String record() {
        File file = new File(FilePathUtil.getXueHaiFileBasePath(), "micro_" + System.currentTimeMillis() + ".cwp");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("index.json"));
            zip.write("{}".getBytes());
        } catch (IOException e) {
            ToastUtils.showShort("录微课失败");
            return null;
        }
        return file.getPath();
    }

    /** Uploads the file; done hears its url on the main thread, "" when the upload failed. */
    private void upload(String filePath, OnUploaded done) {
        HttpBaseUpload.httpUpload(UPLOAD_URL, filePath, new RequestCallBack.UploadListener() {
            @Override
            public void onSuccess(String fileMd5, String fileLocalPath, String fileNetUrl, String... others) {
                Utils.sHandler.post(() -> done.onUrl(fileNetUrl == null ? "" : fileNetUrl));
            }

            @Override
            public void onProgress(double progress) {
            }

            @Override
            public void onFailed(String s, int code, String msg) {
                Utils.sHandler.post(() -> done.onUrl(""));
            }
        });
    }
}
