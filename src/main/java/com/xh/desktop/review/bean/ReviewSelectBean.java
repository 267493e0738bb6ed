package com.xh.desktop.review.bean;

import java.util.List;

/**
 * The cached class detail as the review filter reads it: the classroom's relations (classes, and
 * label -1 for the single students).
 */
public class ReviewSelectBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<RelationsBean> relations;

        public List<RelationsBean> getRelations() {
            return relations;
        }

        public static class RelationsBean {
            private int labelId;
            private String labelName;
            private List<Object> students;

            public int getLabelId() {
                return labelId;
            }

            public String getLabelName() {
                return labelName;
            }

            public List<Object> getStudents() {
                return students;
            }
        }
    }
}
