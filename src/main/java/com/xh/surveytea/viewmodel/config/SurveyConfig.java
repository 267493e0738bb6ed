/*
 * Builds the local survey directory paths and sets both up through FileUtil.initHideDirectory: a
 * shared base under the app file root and a per-class sibling. init must run before either getter,
 * or the getters return null.
 */
package com.xh.surveytea.viewmodel.config;

import com.xh.business_module.fileconfig.FilePathUtil;

import frame.utils.FileUtil;

import java.io.File;

public class SurveyConfig {
    //本地文件根目录名
    private static final String SURVEY_DIR = "survey_dir";
    //本地文件根目录
    private static String mLocalFileBasePath;
    //本地文件Class目录
    private static String mLocalFileClassPath;
    /**
     * 初始化获取配置数据
     */
    public static void init(String classId) {
        //初始化本地目录--不显示本地目录
        mLocalFileBasePath = FilePathUtil.getXueHaiFileBasePath() + File.separator + SURVEY_DIR;
        // The class directory sits beside the base, not inside it. A base ending in survey_dir
        // with class id 7 gives survey_dir_7.
        mLocalFileClassPath = mLocalFileBasePath + "_" + classId;
        FileUtil.initHideDirectory(mLocalFileBasePath);
        FileUtil.initHideDirectory(mLocalFileClassPath);
    }

    public static String getLocalFileBasePath() {
        return mLocalFileBasePath;
    }

    public static String getLocalFileClassPath() {
        return mLocalFileClassPath;
    }
}
