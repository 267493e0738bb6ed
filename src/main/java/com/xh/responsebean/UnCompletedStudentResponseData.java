package com.xh.responsebean;

import com.xh.common.base.BaseResBean;

import java.util.List;

/**
 * Reply of the not-done and not-viewed lists: the ids of the students left and how many there are
 * in all.
 */
public class UnCompletedStudentResponseData extends BaseResBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<Integer> userIds;
        private int totalNumber;

        public List<Integer> getUserIds() {
            return userIds;
        }

        public int getTotalNumber() {
            return totalNumber;
        }
    }
}
