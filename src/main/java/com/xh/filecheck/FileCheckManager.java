/*
 * Holds one base path, set by init and cleared by clearAll. showDialog lists the direct entries of
 * that folder, with folders marked by a trailing slash and files shown with their size in bytes.
 */
package com.xh.filecheck;

import android.app.AlertDialog;
import android.content.Context;

import java.io.File;

/**
 * Hidden file check of the app's file folder: the dialog lists what the folder holds.
 */
public class FileCheckManager {
    private String basePath;

    private static class Holder {
        private static final FileCheckManager INSTANCE = new FileCheckManager();
    }

    public static FileCheckManager getInstance() {
        return Holder.INSTANCE;
    }

    private FileCheckManager() {
    }

    public void init(String basePath) {
        this.basePath = basePath;
    }

    public void showDialog(Context context) {
        // With no path set, the message starts with "null" and lists nothing. listFiles also gives
        // null for a missing or unreadable folder, and the loop's null check covers that.
        StringBuilder sb = new StringBuilder(String.valueOf(basePath));
        File[] files = basePath == null ? null : new File(basePath).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            sb.append('\n').append(files[i].getName()).append(files[i].isDirectory() ? "/" : " " + files[i].length() + "B");
        }
        new AlertDialog.Builder(context).setTitle("文件检查").setMessage(sb.toString())
                .setPositiveButton("确定", null).show();
    }

    public void clearAll() {
        basePath = null;
    }
}
