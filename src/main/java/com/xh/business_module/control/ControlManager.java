package com.xh.business_module.control;

import com.xh.business_module.control.bean.CourseInfoDataBean;
import com.xh.business_module.control.listener.IResultObserver;
import com.xh.common.util.Utils;

/**
 * Stand-in for the lesson-package quota service of the LianYunKe client. The quota is a paid
 * service that this build has no account with, so it answers as an account with no lessons left.
 */
public class ControlManager {

    private static class Holder {
        private static final ControlManager INSTANCE = new ControlManager();
    }

    public static ControlManager getInstance() {
        return Holder.INSTANCE;
    }

    /** Answers on the main thread with a quota of 0 classrooms. */
    public void getCourseInfo(IResultObserver observer) {
        Utils.sHandler.post(() -> observer.onSuccess(new CourseInfoDataBean()));
    }
}
