/*
 * A singleton that holds one OnCloseSchoolModelHelper. It lets screens register and unregister for
 * the result of leaving school mode.
 */
package com.xh.business_module.schoolmode.stu.schoolmodel;

import com.xh.business_module.schoolmode.listener.OnCloseSchoolModelHelper;

/**
 * The student side of switching a classroom out of school mode: keeps the screens that wait for
 * the result.
 */
public class SchoolModelStuCloseManager {
    /**
     * The only helper instance, so the add and remove calls follow its rules: null and repeated
     * listeners are ignored.
     */
    private final OnCloseSchoolModelHelper mCloseSchoolModelHelper = new OnCloseSchoolModelHelper();

    private static class Holder {
        private static final SchoolModelStuCloseManager INSTANCE = new SchoolModelStuCloseManager();
    }

    public static SchoolModelStuCloseManager getInstance() {
        return Holder.INSTANCE;
    }

    private SchoolModelStuCloseManager() {
    }

    public void addOnSchoolModelChangeListener(OnCloseSchoolModelHelper.OnCloseSchoolModelListener listener) {
        mCloseSchoolModelHelper.addCloseSchoolModelListener(listener);
    }

    public void removeOnSchoolModelChangeListener(OnCloseSchoolModelHelper.OnCloseSchoolModelListener listener) {
        mCloseSchoolModelHelper.removeCloseSchoolModelListener(listener);
    }
}
