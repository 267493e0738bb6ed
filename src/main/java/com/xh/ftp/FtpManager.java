package com.xh.ftp;

import android.text.TextUtils;

import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.xhcore.common.util.XHFileUtil;

import frame.utils.FileUtil;

import java.io.File;

/**
 * Stand-in for the FTP server on the teacher device, which shares a folder with the students'
 * devices: there is no FTP server here, only the shared folder, which files are copied into.
 */
public class FtpManager {

    private static class Holder {
        private static final FtpManager INSTANCE = new FtpManager();
    }

    public static FtpManager getInstance() {
        return Holder.INSTANCE;
    }

    /** The shared folder. */
    public String getSharePath() {
        return FilePathUtil.getXueHaiFileBasePath() + File.separator + "ftp_share";
    }

    /**
     * Copies the file into the shared folder's dir under the name of its URL, e.g. ("record",
     * "/x/a.mp4", "http://h/f/b.mp4") gives dir/b.mp4. A file already there is kept.
     */
    public boolean justCopyFile(String dir, String filePath, String fileUrl) {
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(fileUrl)) {
            return false;
        }
        String target = getSharePath() + File.separator + dir + File.separator + FileUtil.getFileNameWithExtension(fileUrl);
        if (FileUtil.isFileExist(target)) {
            return true;
        }
        return FileUtil.isFileExist(filePath) && XHFileUtil.copyFile(filePath, target);
    }
}
