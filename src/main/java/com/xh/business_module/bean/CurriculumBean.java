/*
 * Models one page of shared-course results and its rows. The reply's data holds the page list and
 * an isLast flag, and each row is a PageBean whose getItemType() lets a multi-item adapter of the
 * BaseRecyclerViewAdapterHelper library choose a classroom or a folder layout for that row. Every
 * field can only be read through its getter, except increase and showPro, which also have setters
 * so the app can mark a row after it has been built.
 */
package com.xh.business_module.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.common.base.BaseResBean;

import java.util.List;

/**
 * A page of shared courses: GET /api/v2/classrooms/share/page and /share/search/page.
 */
public class CurriculumBean extends BaseResBean {
    /**
     * There is no default here, so getData() returns null for a reply that carries no data.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private boolean isLast;
        private List<PageBean> page;

        public boolean isLast() {
            return isLast;
        }

        public List<PageBean> getPage() {
            return page;
        }

        /**
         * A shared classroom (itemType 1) or a shared folder of classrooms (itemType 2).
         */
        public static class PageBean implements MultiItemEntity {
            private String classroomId;
            private String classroomName;
            private String teacherName;
            private String subjectName;
            private String folderId;
            private String folderName;
            private int classroomNum;
            private String desktopId;
            /**
             * Per the class comment, 1 means a classroom and 2 means a folder. Like any int field,
             * it holds 0 until something sets it.
             */
            private int itemType;
            /**
             * The task counts are kept per kind of task, so a caller that wants a total must add
             * them itself: for example, 2 material, 1 wk, 3 question and 0 question-answer tasks
             * give 6.
             */
            private int materialTaskNum;
            private int wkTaskNum;
            private int questionTaskNum;
            private int questionAnswerTaskNum;
            // Local: how often the course was used here, and whether its request is running.
            private int increase;
            private boolean showPro;

            public String getClassroomId() {
                return classroomId;
            }

            public String getClassroomName() {
                return classroomName;
            }

            public String getTeacherName() {
                return teacherName;
            }

            public String getSubjectName() {
                return subjectName;
            }

            public String getFolderId() {
                return folderId;
            }

            public String getFolderName() {
                return folderName;
            }

            public int getClassroomNum() {
                return classroomNum;
            }

            public String getDesktopId() {
                return desktopId;
            }

            /**
             * The multi-item adapter calls this for each row to choose the row's view type, so it
             * has to return itemType unchanged.
             */
            @Override
            public int getItemType() {
                return itemType;
            }

            public int getMaterialTaskNum() {
                return materialTaskNum;
            }

            public int getWkTaskNum() {
                return wkTaskNum;
            }

            public int getQuestionTaskNum() {
                return questionTaskNum;
            }

            public int getQuestionAnswerTaskNum() {
                return questionAnswerTaskNum;
            }

            public int getIncrease() {
                return increase;
            }

            /**
             * This value is only ever set locally, so a newly built row holds 0 until the app
             * writes it.
             */
            public void setIncrease(int increase) {
                this.increase = increase;
            }

            public boolean isShowPro() {
                return showPro;
            }

            public void setShowPro(boolean showPro) {
                this.showPro = showPro;
            }
        }
    }
}
