package com.xh.responsebean;

import com.xh.common.base.BaseResBean;

import java.util.ArrayList;

/**
 * Reply of PUT /api/v1/task/sort: the desktop's tasks as {taskId, index} in their new order.
 */
public class DragSortResponse extends BaseResBean {
    private ArrayList<SortItem> data;

    public ArrayList<SortItem> getData() {
        return data;
    }

    public static class SortItem {
        private String taskId;
        private int index;

        public String getTaskId() {
            return taskId;
        }

        public int getIndex() {
            return index;
        }
    }
}
