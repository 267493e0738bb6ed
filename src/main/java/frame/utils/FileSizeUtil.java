package frame.utils;

import java.io.File;

/**
 * File sizes.
 */
public class FileSizeUtil {

    /** Bytes of the file, or the sum of its files when it is a folder. */
    public static long getFileSize(String path) {
        return size(new File(path));
    }

    private static long size(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long sum = 0;
        for (File child : children) {
            sum += size(child);
        }
        return sum;
    }
}
