package com.xh.comm.manager;

import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.player.util.UnZipCwpUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Unpacks a downloaded micro-lesson (CWP) package into FilePathUtil.getDownLoadPath() + its name
 * without the extension, where the player reads it. The package is played from that folder, so
 * the success map (remote video url to local path) is empty: nothing is fetched in a batch.
 * One manager serves one call; clear() drops a result that has not arrived yet.
 */
public class CloudBeanBatchDownloadManager {

    public interface IBatchDownloadCallback {
        void onDownloadSuccess(Map<String, String> urlPathMap);

        void onDownloadFailed(int code, String msg);

        void onUnZipFailed(int code, String msg);
    }

    private volatile IBatchDownloadCallback callback;

    public void unzipCwpFile(String zipPath, IBatchDownloadCallback batchCallback) {
        callback = batchCallback;
        new AbstractRxAsyncTask<String>() {
            @Override
            protected String call() {
                // "" is success, anything else the error message.
                try {
                    File zip = new File(zipPath);
                    if (!zip.isFile()) {
                        return "文件不存在";
                    }
                    String name = zip.getName();
                    int dot = name.lastIndexOf('.');
                    File dir = new File(FilePathUtil.getDownLoadPath() + (dot > 0 ? name.substring(0, dot) : name));
                    String[] done = dir.list();
                    File mark = new File(dir.getPath() + ".unzipped");
                    if (done == null || done.length == 0 || !mark.isFile()) {
                        mark.delete();
                        UnZipCwpUtil.unzip(zip, dir);
                        mark.createNewFile();
                    }
                    return "";
                } catch (Exception e) {
                    return "解压失败:" + e.getMessage();
                }
            }

            @Override
            protected void onResult(String error) {
                IBatchDownloadCallback cb = callback;
                if (cb == null) {
                    return;
                }
                if (error.isEmpty()) {
                    cb.onDownloadSuccess(new HashMap<>());
                } else {
                    cb.onUnZipFailed(-1, error);
                }
            }
        }.execute();
    }

    public void clear() {
        callback = null;
    }
}
