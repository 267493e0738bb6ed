package com.xh.business_module.fileconfig;

import com.xh.xhcore.common.base.XhBaseApplication;

import java.io.File;

/**
 * The app's working folders, all under its files dir. Each folder is created when asked for;
 * the methods named ...Path() that callers join with a bare name end with a separator.
 */
public class FilePathUtil {

    /** The root folder, no trailing separator. */
    public static String getXueHaiFileBasePath() {
        return dir(null);
    }

    /** Unzipped courseware packages: getDownLoadPath() + name. */
    public static String getDownLoadPath() {
        return dir("download") + File.separator;
    }

    /** Saved photos: getFullCameraPath() + name. */
    public static String getFullCameraPath() {
        return dir("camera") + File.separator;
    }

    /** Per-task note strokes, getNotePath()/taskId/. */
    public static String getNotePath() {
        return dir("note");
    }

    public static String getOperationLogPath() {
        return dir("operlog");
    }

    /** The screen recordings of one micro-lesson task. */
    public static String getMicroRecordPath(String taskId) {
        return dir("microrecord") + File.separator + taskId;
    }

    /** A narration audio file of one mark point. */
    public static String getAudioFile(String markId, String fileName) {
        return dir("audio" + File.separator + markId) + File.separator + fileName;
    }

    /** A recorded narration voice; fileName may start with "/". */
    public static String getVoicePath(String fileName) {
        return new File(dir("voice"), fileName).getPath();
    }

    /** Where a voice file is downloaded before it is complete. */
    public static String getCloudBeanDownloadTempPath(String fileName) {
        return new File(dir("voice_temp"), fileName).getPath();
    }

    private static String dir(String sub) {
        File dir = new File(XhBaseApplication.getXhBaseApplication().getFilesDir(), "xuehai");
        if (sub != null) {
            dir = new File(dir, sub);
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
