package com.xh.responsebean;

import com.xh.common.base.BaseResBean;

import java.util.ArrayList;

/**
 * Reply of a classroom list: one page of items, whether it is the last, and (inside a folder)
 * the folder's class state.
 */
public class ClassRoomListResponseBean extends BaseResBean {
    private ClassListResponseBean data;

    public ClassListResponseBean getData() {
        return data;
    }

    @Override
    public String toString() {
        return "code=" + getCode() + ", msg=" + getMsg();
    }

    public static class ClassListResponseBean {
        private ArrayList<ClassRoomDetail> page;
        private boolean isLast;
        private int classroomConsumeStatus;

        public ArrayList<ClassRoomDetail> getPage() {
            return page;
        }

        public boolean isLast() {
            return isLast;
        }

        public int getClassroomConsumeStatus() {
            return classroomConsumeStatus;
        }
    }
}
