/*
 * Small java.io and java.nio helpers that report success as a boolean and swallow IOExceptions
 * instead of throwing them.
 */
package com.xh.xhcore.common.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * File helpers.
 */
public class XHFileUtil {

    /** True when the file exists afterwards; its folder is made when needed. */
    public static boolean createOrExistsFile(File file) {
        if (file == null) {
            return false;
        }
        // An existing path counts only if it is a regular file, so a directory of that name gives
        // false.
        if (file.exists()) {
            return file.isFile();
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

    /** True when the file is gone afterwards. */
    public static boolean deleteFile(File file) {
        // A null or missing file counts as already deleted, so this returns true without touching
        // the disk.
        return file == null || !file.exists() || file.delete();
    }

    public static boolean copyFile(String source, String dest) {
        try {
            File to = new File(dest);
            if (to.getParentFile() != null) {
                // The mkdirs result is ignored; if the folder is still missing, Files.copy throws
                // and the method returns false.
                to.getParentFile().mkdirs();
            }
            Files.copy(new File(source).toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
