package frame.utils;

import android.text.TextUtils;

import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.common.log.HLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * File helpers on paths.
 */
public class FileUtil {
    private static final String TAG = "FileUtil";

    public static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** Deletes a file, or a folder with its content. */
    public static boolean deleteFile(String path) {
        return !TextUtils.isEmpty(path) && delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    /** Deletes the downloaded resources not changed for the given number of days. */
    public static void deleteResource(int days) {
        File[] files = new File(FilePathUtil.getDownLoadPath()).listFiles();
        long oldest = System.currentTimeMillis() - days * 24L * 60 * 60 * 1000;
        if (files != null) {
            for (File file : files) {
                if (file.lastModified() < oldest) {
                    delete(file);
                }
            }
        }
    }

    /** Makes the folder, with a .nomedia file so that galleries do not list its content. */
    public static void initHideDirectory(String path) {
        File dir = new File(path);
        dir.mkdirs();
        try {
            new File(dir, ".nomedia").createNewFile();
        } catch (IOException e) {
            HLog.e(TAG, "initHideDirectory: " + e);
        }
    }

    /** The last part of a path or URL, query left out: "a/b.png?x=1" gives "b.png". */
    public static String getFileNameWithExtension(String path) {
        String name = path;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        return name.substring(name.lastIndexOf('/') + 1);
    }

    /** The name without its extension: "a/b.png" gives "b". */
    public static String getFileName(String path) {
        String name = getFileNameWithExtension(path);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    /** The extension without the dot: "a/b.png" gives "png"; none gives "". */
    public static String getFileExtension(String path) {
        String name = getFileNameWithExtension(path);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /** The file as UTF-8 text, or null when it cannot be read. */
    public static String readFile(String path) {
        try (InputStream in = new FileInputStream(path)) {
            byte[] bytes = new byte[(int) new File(path).length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(bytes, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            HLog.e(TAG, "readFile: " + e);
            return null;
        }
    }

    /** Writes the text as UTF-8, making the folder when missing. */
    public static boolean writeFile(String path, String content) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            HLog.e(TAG, "writeFile: " + e);
            return false;
        }
    }

    /** Moves a file; when renaming fails (another volume), copies it and deletes the source. */
    public static boolean moveFile(String source, String dest) {
        File from = new File(source);
        File to = new File(dest);
        to.getParentFile().mkdirs();
        if (from.renameTo(to)) {
            return true;
        }
        return copyFile(from, to) && from.delete();
    }

    /** Copies the content of the source folder into the dest folder, sub-folders included. */
    public static boolean copyFolder(String source, String dest) {
        File[] files = new File(source).listFiles();
        if (files == null) {
            return false;
        }
        new File(dest).mkdirs();
        boolean ok = true;
        for (File file : files) {
            File target = new File(dest, file.getName());
            ok &= file.isDirectory() ? copyFolder(file.getPath(), target.getPath()) : copyFile(file, target);
        }
        return ok;
    }

    private static boolean copyFile(File from, File to) {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            HLog.e(TAG, "copyFile: " + e);
            return false;
        }
    }
}
