/*
 * Initializes the quick-write and explain teacher managers for a class and subject through a
 * lazily created singleton.
 */
package com.xh.teamoduleconfig.syn;

import com.xh.explain.tea.manager.ExplainTeaManager;
import com.xh.quickhandwrite.tea.manager.QuickWriteTeaManger;

/**
 * 功能描述： 教师配置类
 */
public class TeaSynModuleManager  {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile TeaSynModuleManager instance;

    public static TeaSynModuleManager getInstance() {
        if (instance == null) {
            synchronized (TeaSynModuleManager.class) {
                if (instance == null) {
                    instance = new TeaSynModuleManager();
                }
            }
        }
        return instance;
    }


    /**
     * Unlike the PPT variant, this initializes both managers whatever appType is.
     */
    public void initSyn(int classId, int subjectId, int appType, String modeSourceData) {
        //急速
        QuickWriteTeaManger.getInstance().init(classId, subjectId);
        //讲解
        ExplainTeaManager.getInstance().init("", classId, subjectId);
    }

    public void exitSyn() {

    }

}
