package com.xh.business_module.division_class;

/**
 * Actions of the prepare tool.
 */
public class PrePareToolAction {

    /**
     * The prepare task the tool has open and whether it is synced to the class.
     */
    public static class PrePareToolTaskModule {
        private String taskId;
        private boolean syn;

        public String getTaskId() {
            return taskId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public boolean isSyn() {
            return syn;
        }

        public void setSyn(boolean syn) {
            this.syn = syn;
        }

        public void reset() {
            taskId = null;
            syn = false;
        }
    }
}
