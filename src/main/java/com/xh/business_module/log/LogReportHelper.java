/*
 * addLogPath registers each folder once, in order. The static showReportDialog reads the
 * singleton's list, counts each folder's direct entries and sums their lengths, then shows one
 * line per folder in an alert dialog built on the given view's context.
 */
package com.xh.business_module.log;

import android.app.AlertDialog;
import android.view.View;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The log folders to report (registered at start). This build has no log collection service, so
 * the report dialog shows the folders and how much each holds.
 */
public class LogReportHelper {
    private final List<String> logPaths = new CopyOnWriteArrayList<>();

    private static class Holder {
        private static final LogReportHelper INSTANCE = new LogReportHelper();
    }

    public static LogReportHelper getInstance() {
        return Holder.INSTANCE;
    }

    private LogReportHelper() {
    }

    public void addLogPath(String path) {
        // Null and already-registered paths are ignored.
        if (path != null && !logPaths.contains(path)) {
            logPaths.add(path);
        }
    }

    public static void showReportDialog(View v) {
        StringBuilder sb = new StringBuilder();
        for (String path : getInstance().logPaths) {
            // listFiles gives null for a missing path or a file, so that line shows 0 files and 0
            // KB; only top-level entries are counted.
            File[] files = new File(path).listFiles();
            long size = 0;
            for (int i = 0; files != null && i < files.length; i++) {
                size += files[i].length();
            }
            // Integer division truncates: 1500 bytes shows as 1 KB, and anything under 1024 shows
            // as 0 KB.
            sb.append(path).append(": ").append(files == null ? 0 : files.length).append(" 个文件, ")
                    .append(size / 1024).append(" KB\n");
        }
        // trim drops the last line's newline; with no registered folders the dialog shows the
        // fallback text.
        new AlertDialog.Builder(v.getContext()).setTitle("上传日志")
                .setMessage(sb.length() == 0 ? "没有日志" : sb.toString().trim())
                .setPositiveButton("确定", null).show();
    }
}
