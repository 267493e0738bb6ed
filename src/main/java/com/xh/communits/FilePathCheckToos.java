package com.xh.communits;

import java.io.File;

/**
 * File helpers for downloaded resources.
 */
public class FilePathCheckToos {

    private static class Holder {
        private static final FilePathCheckToos INSTANCE = new FilePathCheckToos();
    }

    public static FilePathCheckToos getInstance() {
        return Holder.INSTANCE;
    }

    private FilePathCheckToos() {
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }
}
