/*
 * Response model for a shared folder's classroom list. Its data wraps a page list, and each page
 * entry holds one classroom's ids, its name and the counts of its task kinds, plus two fields kept
 * only on the client. The server fields have getters only, so here they are only read, never
 * changed.
 */
package com.xh.smartclasstch.curriculum.bean;

import com.xh.common.base.BaseResBean;

import java.util.List;

/**
 * The classrooms of a shared folder: GET /api/v2/folder/classrooms/share.
 */
public class CurriculumClassFolderBean extends BaseResBean {
    /**
     * Stays null when the response carries no data, so getData().getPage() needs a null check
     * first.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Null, not an empty list, when the response omits it.
         */
        private List<PageBean> page;

        public List<PageBean> getPage() {
            return page;
        }

        public static class PageBean {
            private String classroomId;
            private String classroomName;
            private String desktopId;
            /**
             * Per-kind task counts; each one is 0 when the response omits it.
             */
            private int materialTaskNum;
            private int wkTaskNum;
            private int questionTaskNum;
            private int questionAnswerTaskNum;
            // Local: the classroom chosen in the list, and how often it was used here.
            private boolean select;
            /**
             * Has a getter but no setter, so it is only read here.
             */
            private int increase;

            public String getClassroomId() {
                return classroomId;
            }

            public String getClassroomName() {
                return classroomName;
            }

            public String getDesktopId() {
                return desktopId;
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

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }

            public int getIncrease() {
                return increase;
            }
        }
    }
}
