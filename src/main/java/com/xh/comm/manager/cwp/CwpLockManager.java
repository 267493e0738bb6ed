package com.xh.comm.manager.cwp;

import com.xh.business_module.db.TaskDetail;

/**
 * The lock of micro-lesson (cwp) tasks after class; a desktop presenter holds one. CwpInfo is the
 * task whose lock state was checked.
 */
public class CwpLockManager {

    public static class CwpInfo {
        private TaskDetail taskDetail;

        public TaskDetail getTaskDetail() {
            return taskDetail;
        }
    }

    public static CwpLockManager newInstance() {
        return new CwpLockManager();
    }

    private CwpLockManager() {
    }
}
