/*
 * Builds the per-user local file paths for question notes and reads and writes per-teacher,
 * per-classroom settings through XHSPUtil. init(userKey) must run before getFileBasePath,
 * getPaintDir or getTempDir, because all three build on mFileBasePath. getSmallClassDir does not
 * depend on init; it builds on the FtpManager share path. Each preference key is a prefix joined
 * directly to userId and classroomId, and each getter falls back to a fixed default when nothing
 * has been stored.
 */
package com.xh.questiontea.viewmodel.config;

import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.ftp.FtpManager;
import com.xh.xhcore.common.util.XHSPUtil;

import frame.utils.FileUtil;

import java.io.File;

public class QuesNoteConfig {

    /**
     * Null until init runs, so a path getter called earlier returns a string that starts with
     * "null".
     */
    private static String mFileBasePath;//问贴文件根目录
    private static final String QUES_BASE = "ques";
    private static final String QUES_PAINT = "paint";
    private static final String QUES_NOTE_TEMP = "temp";
    private static final String QUES_TEMP_PIC = "temp_pic";
    private static final String QUES_TEMP_PAINT = "temp_paint";
    private static final String QUES_SMALL_CLASS = "small_class";

    /**
     * For example, a base path "/x" and userKey "u7" give "/x/ques_u7" where the separator is '/'.
     * The result is then passed to FileUtil.initHideDirectory.
     */
    public static void init(String userKey){
        mFileBasePath = FilePathUtil.getXueHaiFileBasePath() + File.separator + QUES_BASE + "_" + userKey;
        FileUtil.initHideDirectory(mFileBasePath);
    }

    public static String getFileBasePath(){
        return mFileBasePath;
    }

    public static String getSmallClassDir(){
        return FtpManager.getInstance().getSharePath() + File.separator + "record";
    }

    public static String getPaintDir(){
        return mFileBasePath + File.separator + QUES_PAINT;
    }

    public static String getTempDir(){
        return mFileBasePath + File.separator + "temp";
    }

    public static String getTempPaintName(){
        return "temp_paint.txt";
    }

    public static String getTempPicName(){
        return "temp_pic.webp";
    }

    private static final String IS_SEND_KEY = "is_can_send";
    private static final String IS_OPEN_KEY = "is_open";
    private static final String QUES_LIMIT_KEY = "ques_limit_key";
    /**
     * Keys have no separator, so userId 42 and classroomId "c1" give the key "is_can_send42c1".
     */
    public static void setSendOpen(long userId, String classroomId, boolean isOpen){
        XHSPUtil.put(IS_SEND_KEY + userId + classroomId, isOpen);
    }
    public static boolean isSendOpen(long userId, String classroomId){
        // Sending counts as allowed (true) until a value has been stored.
        return XHSPUtil.get(IS_SEND_KEY + userId + classroomId, true);
    }
    public static void setConfigOpen(long userId, String classroomId, boolean isOpen){
        XHSPUtil.put(IS_OPEN_KEY + userId + classroomId, isOpen);
    }
    public static boolean isConfigOpen(long userId, String classroomId){
        // Defaults to false when no value is stored for this user and classroom.
        return XHSPUtil.get(IS_OPEN_KEY + userId + classroomId, false);
    }
    public static void setConfigLimit(long userId, String classroomId, int limit){
        XHSPUtil.put(QUES_LIMIT_KEY + userId + classroomId, limit);
    }
    public static int getConfigLimit(long userId, String classroomId){
        // Falls back to 15 when no limit has been stored.
        return XHSPUtil.get(QUES_LIMIT_KEY + userId + classroomId, 15);
    }



    /**
     * Sent as pageSize by QuesTeaNetWork.selectQuestionList.
     */
    public static final int REQUEST_NUM_EVERY_PAGE = 16;

    public static final int CHOOSE_ORDER_TIME = 1;
    public static final int CHOOSE_ORDER_NUM = 2;
    public static final int CHOOSE_ORDER_NO_GET = 3;

}
