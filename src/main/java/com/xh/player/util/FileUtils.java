package com.xh.player.util;

import com.xh.xhcore.common.util.XHFileUtil;

import java.io.File;

/**
 * File helpers of the player.
 */
public class FileUtils {

    /** Replaces the file with a new empty one, making its folder when needed. */
    public static boolean createFileByDeleteOldFile(File file) {
        if (file == null || (file.exists() && !file.delete())) {
            return false;
        }
        return XHFileUtil.createOrExistsFile(file);
    }

    /** Deletes the folder and everything in it. */
    public static boolean deleteDir(String path) {
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return !file.exists() || file.delete();
    }
}
