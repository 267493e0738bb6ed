/*
 * Response model for the subject list of shared courses. Each data entry holds a subject's name
 * and code, plus flags kept only on the client. The name, the selection and the layout flags have
 * setters, so a list screen can mark the chosen subject and each cell's place in the grid. The
 * code has only a getter.
 */
package com.xh.smartclasstch.curriculum.bean;

import com.xh.common.base.BaseResBean;

import java.util.List;

/**
 * The subjects of the school's shared courses: GET /api/v1/classrooms/share/subjects.
 */
public class SelectSubjectBean extends BaseResBean {
    /**
     * Null, not empty, when the response has no data.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String subjectName;
        private String subjectCode;
        // Local: the filter choice and the grid placement worked out by CurriculumSelectItemManager.
        private boolean select;
        /**
         * is2Span is the only layout flag with a getter; firstLine, lastLine and lastLineRight can
         * be set, but this class never reads them back.
         */
        private boolean is2Span;
        private boolean firstLine;
        private boolean lastLine;
        private boolean lastLineRight;

        public String getSubjectName() {
            return subjectName;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }

        public String getSubjectCode() {
            return subjectCode;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public boolean isIs2Span() {
            return is2Span;
        }

        public void setIs2Span(boolean is2Span) {
            this.is2Span = is2Span;
        }

        public void setFirstLine(boolean firstLine) {
            this.firstLine = firstLine;
        }

        public void setLastLine(boolean lastLine) {
            this.lastLine = lastLine;
        }

        public void setLastLineRight(boolean lastLineRight) {
            this.lastLineRight = lastLineRight;
        }
    }
}
