package com.xh.common.log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The operation log: one file per day under the operation log folder, lines appended with their
 * time.
 */
public class OperationFileHelper {
    public static String logPath;

    private static class Holder {
        private static final OperationFileHelper INSTANCE = new OperationFileHelper();
    }

    public static OperationFileHelper getInstance() {
        return Holder.INSTANCE;
    }

    public void init(String path) {
        logPath = path;
        new File(path).mkdirs();
    }

    /** Appends one line; nothing is written before init. */
    synchronized void write(String line) {
        if (logPath == null) {
            return;
        }
        Date now = new Date();
        File file = new File(logPath, new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".log");
        try (Writer writer = new FileWriter(file, true)) {
            writer.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " " + line + "\n");
        } catch (IOException e) {
            HLog.e("OperationFileHelper", "write failed: " + e);
        }
    }
}
