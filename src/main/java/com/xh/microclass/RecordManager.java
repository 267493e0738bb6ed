package com.xh.microclass;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.xh.common.base.BaseActivity;
import com.xh.common.http.HttpBaseUpload;
import com.xh.common.http.RequestCallBack;
import com.xh.common.util.ToastUtils;
import com.xh.microclass.assist.RecordAssist;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the micro-lesson recorder: there is no screen or audio recorder here, so starting
 * a recording or playing one only tells the user so. It keeps the classroom context and the
 * result listeners of the screens, and uploads a recording again for a screen that resends it.
 */
public class RecordManager {
    private static final String UPLOAD_URL = "http://fileserver.example/XHFileServer/file/upload/CA104004";

    public interface OnRecordListener {
        Bitmap onGetImg();

        void onResult(String smallTitle, String url, int type);

        void onReSend(String name, String url);

        boolean canGetImg();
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

    // The desktop and the user name only label recordings, which this stand-in does not make.
    public void setDeskId(BaseActivity activity, String deskId, String userId) {
    }

    public void updateName(String userName, String secUserId) {
    }

    public RecordAssist getRecordAssist() {
        return new RecordAssist(classRoomId, userId);
    }

    public void startDeskRecord() {
        ToastUtils.showShort("录微课暂不可用");
    }

    public void startPicRecord(Activity activity, String title, String id, int index, String imgUrl, int type,
                               long duration, int from) {
        ToastUtils.showShort("录微课暂不可用");
    }

    public void previewRecord(Activity activity, String filePath) {
        ToastUtils.showShort("暂不支持播放微课");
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
        HttpBaseUpload.httpUpload(UPLOAD_URL, filePath, new RequestCallBack.UploadListener() {
            @Override
            public void onSuccess(String fileMd5, String fileLocalPath, String fileNetUrl, String... others) {
                listener.onReSend(name, fileNetUrl == null ? "" : fileNetUrl);
            }

            @Override
            public void onProgress(double progress) {
            }

            @Override
            public void onFailed(String s, int code, String msg) {
                listener.onReSend(name, "");
            }
        });
    }

    public void clearAll() {
        listeners.clear();
        classRoomId = null;
    }
}
