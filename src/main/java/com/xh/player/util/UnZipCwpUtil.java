/*
 * Runs unzip as a background task. On success it reports progress 100 and then completion with the
 * target path; any exception gives onUnZipCwpError instead. No intermediate progress is sent.
 * unzip streams the archive entry by entry with one 8 KB buffer, and each entry is written before
 * the next is read.
 */
package com.xh.player.util;

import com.xh.common.util.AbstractRxAsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a micro-lesson (CWP) package into a folder in the background; the observer hears on the
 * main thread.
 */
public class UnZipCwpUtil {

    public interface UnZipCwpObserver {
        void onUnZipCwpProcess(int unZipCwpProcess);

        void onUnZipCwpComplete(String unZipCwpCompleteResult);

        void onUnZipCwpError();
    }

    private static class Holder {
        private static final UnZipCwpUtil INSTANCE = new UnZipCwpUtil();
    }

    public static UnZipCwpUtil getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Every call starts its own task and shares no state with other calls, so several packages can
     * unpack at once.
     */
    public void unZip(String zipPath, String unzipPath, UnZipCwpObserver observer) {
        new AbstractRxAsyncTask<Boolean>() {
            @Override
            protected Boolean call() {
                try {
                    unzip(new File(zipPath), new File(unzipPath));
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }

            @Override
            protected void onResult(Boolean ok) {
                if (ok) {
                    observer.onUnZipCwpProcess(100);
                    observer.onUnZipCwpComplete(unzipPath);
                } else {
                    observer.onUnZipCwpError();
                }
            }
        }.execute();
    }

    /** Unpacks zip into dir; an entry that would land outside dir fails the whole unpacking. */
    public static void unzip(File zip, File dir) throws IOException {
        // The trailing separator stops a sibling folder with the same prefix from passing: for dir
        // /a/b, an entry ../b2/f resolves to /a/b2/f, which does not start with /a/b/.
        String root = dir.getCanonicalPath() + File.separator;
        byte[] buffer = new byte[8192];
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                File out = new File(dir, entry.getName());
                // Canonical paths resolve ".." and symbolic links before the check, so the
                // comparison uses the real destination.
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("bad entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Archives may list a file without a separate entry for its folder, so the parent
                // folders are created on demand.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    // read returns -1 at the end of the current entry, which ends this loop;
                    // getNextEntry then moves to the next entry.
                    for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
