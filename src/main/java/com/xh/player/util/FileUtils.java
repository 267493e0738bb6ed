package com.xh.player.util;

import java.io.File;
import java.io.IOException;

/**
 * File helpers of the player.
 */
public class FileUtils {

    /** Replaces the file with a new empty one, making its folder when needed. */
    public static boolean createFileByDeleteOldFile(File file) {
        if (file == null || (file.exists() && !file.delete())) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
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
