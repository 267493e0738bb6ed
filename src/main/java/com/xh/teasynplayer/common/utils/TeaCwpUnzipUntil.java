/*
 * Unpacks a cwp archive through the UnZipCwpUtil singleton and relays its progress, completion and
 * error callbacks to an optional listener. On success it makes sure the validFile marker exists
 * before reporting the output directory. On error it deletes the unzip directory and the marker
 * before passing both paths back, so a failed run leaves neither the output nor the marker behind.
 */
package com.xh.teasynplayer.common.utils;

import com.xh.common.log.HLog;
import com.xh.player.util.UnZipCwpUtil;
import com.xh.xhcore.common.util.XHFileUtil;

import frame.utils.FileUtil;

import java.io.File;

public class TeaCwpUnzipUntil {
    private static final String TAG = "CwpUnzipUntil";

    //解压
    public static void unzipCwpFile(final String path, final String unzipPath, final File validFile, final OnUnZipCwpListener onUnZipCwpListener) {

        // The listener may be null; every callback checks it before forwarding.
        UnZipCwpUtil.getInstance().unZip(path, unzipPath, new UnZipCwpUtil.UnZipCwpObserver() {
            @Override
            public void onUnZipCwpProcess(int unZipCwpProcess) {
                if (onUnZipCwpListener != null) {
                    onUnZipCwpListener.onUnZipCwpProcess(unZipCwpProcess);
                }
            }

            @Override
            public void onUnZipCwpComplete(String unZipCwpCompleteResult) {
                HLog.d(TAG, "解压后的目录: " + unZipCwpCompleteResult);
                // The marker is created only after a successful unpack, before the listener hears
                // of completion.
                XHFileUtil.createOrExistsFile(validFile);
                if (onUnZipCwpListener != null) {
                    onUnZipCwpListener.onUnZipCwpComplete(unZipCwpCompleteResult);
                }
            }

            @Override
            public void onUnZipCwpError() {
                HLog.d(TAG, "解压失败");
                FileUtil.deleteFile(unzipPath);
                XHFileUtil.deleteFile(validFile);
                if (onUnZipCwpListener != null) {
                    onUnZipCwpListener.onUnZipCwpError(path, unzipPath);
                }

            }
        });
    }

    public interface OnUnZipCwpListener {
        public void onUnZipCwpProcess(int unZipCwpProcess);

        /**
         * 解压后的目录
         * @param unZipCwpCompleteResult
         */
        public void onUnZipCwpComplete(String unZipCwpCompleteResult);

        /**
         * Receives the source archive path and the target directory, which has already been
         * deleted by the time this is called.
         */
        public void onUnZipCwpError(String path, String unzipPath);
    }
}
