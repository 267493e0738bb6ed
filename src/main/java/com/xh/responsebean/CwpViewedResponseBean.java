/*
 * Wraps the reply's data in DataBean, which pairs the task's name with a count of students who
 * have not viewed it and one entry per viewer.
 */
package com.xh.responsebean;

import com.xh.common.base.BaseResBean;

import java.util.ArrayList;

/**
 * Reply of GET /api/v1/task/viewed/time: who watched a micro-lesson task and for how long.
 */
public class CwpViewedResponseBean extends BaseResBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String taskName;
        /**
         * Only a number: the students who did not view the task are not listed by name.
         */
        private int unViewedNumber;
        private ArrayList<CwpViewedChildListResponseBean> viewedList;

        public String getTaskName() {
            return taskName;
        }

        public int getUnViewedNumber() {
            return unViewedNumber;
        }

        public ArrayList<CwpViewedChildListResponseBean> getViewedList() {
            return viewedList;
        }
    }
}
