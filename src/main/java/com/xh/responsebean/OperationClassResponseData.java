package com.xh.responsebean;

import com.xh.common.base.BaseResBean;

import java.util.ArrayList;

/**
 * Reply of a batch operation on classrooms and folders: the ids that failed.
 */
public class OperationClassResponseData extends BaseResBean {
    private OperationClassResponseBean data;

    public OperationClassResponseBean getData() {
        return data;
    }

    public static class OperationClassResponseBean {
        private ArrayList<String> classroomIds;
        private ArrayList<String> folderIds;

        public ArrayList<String> getClassroomIds() {
            return classroomIds;
        }

        public ArrayList<String> getFolderIds() {
            return folderIds;
        }
    }
}
