package com.xh.common.service;

import java.io.File;

/**
 * The folders the audio and PPT modules write their logs to (they are registered for log upload
 * by the caller); setting one makes sure it exists.
 */
public class LogRecordService {

    public static void setAudioDir(String dir) {
        new File(dir).mkdirs();
    }

    public static void setPptDir(String dir) {
        new File(dir).mkdirs();
    }
}
