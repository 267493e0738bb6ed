/*
 * Holds a response envelope with an int code, a DataBean payload, and two text fields, desc and
 * msg. DataBean carries page, size and totalPage counters plus three lists. The first has per-user
 * activity counters with a float score. The second has FieldsBean entries, each with a title, a
 * data name and an int orderScore. The third has per-user score details held entirely as strings.
 * Every class here is a plain mutable holder: getters return the stored value or reference and
 * setters overwrite it, with no checks. DataBean is what the view's reviewRankResult receives.
 */
package com.xh.desktop.review.bean;

import java.util.List;

public class ClassReviewBean {
    /**
     * An unset code reads as 0, the same as an explicit 0, because an int field has no null state.
     */
    private int code;
    /**
     * Stays null until setData is called, so callers of getData must check for null before reading
     * page data or lists.
     */
    private DataBean data;
    /**
     * desc and msg are independent strings. Nothing here fills or compares one from the other, and
     * both are null until set.
     */
    private String desc;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Static nested class, so it can be created without a ClassReviewBean instance. The same holds
     * for the three classes nested inside it.
     */
    public static class DataBean {
        /**
         * The paging counters default to 0. Nothing here keeps page within totalPage or ties size
         * to the length of any list.
         */
        private int page;
        private int size;
        private int totalPage;
        /**
         * Like the other two lists, this is null until set.
         */
        private List<ClassroomTemperatureDetailDTOSBean> classroomTemperatureDetailDTOS;
        private List<FieldsBean> fields;
        private List<StudentScoreDetailsBean> studentScoreDetails;

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        /**
         * Returns the stored list itself, not a copy, so changes a caller makes to it are visible
         * through this bean and to anyone else holding it.
         */
        public List<ClassroomTemperatureDetailDTOSBean> getClassroomTemperatureDetailDTOS() {
            return classroomTemperatureDetailDTOS;
        }

        /**
         * Stores the caller's list reference, so later changes to that list by the caller also
         * show up here.
         */
        public void setClassroomTemperatureDetailDTOS(List<ClassroomTemperatureDetailDTOSBean> classroomTemperatureDetailDTOS) {
            this.classroomTemperatureDetailDTOS = classroomTemperatureDetailDTOS;
        }

        public List<FieldsBean> getFields() {
            return fields;
        }

        public void setFields(List<FieldsBean> fields) {
            this.fields = fields;
        }

        public List<StudentScoreDetailsBean> getStudentScoreDetails() {
            return studentScoreDetails;
        }

        public void setStudentScoreDetails(List<StudentScoreDetailsBean> studentScoreDetails) {
            this.studentScoreDetails = studentScoreDetails;
        }

        /**
         * Carries an int userId and a userName next to a set of activity counters, all of which
         * default to 0 when not set.
         */
        public static class ClassroomTemperatureDetailDTOSBean {
            private int handUpCount;
            private int explainCount;
            private int askAnswerCount;
            /**
             * order is an int here but a String in StudentScoreDetailsBean, so comparing the two
             * needs a conversion such as Integer.parseInt.
             */
            private int order;
            private int questionnaireCount;
            private int quickAnswerCount;
            private int quickSelectCount;
            private int quickWriterCount;
            private int readingCount;
            /**
             * score is the only float in this class. Every other counter is an int.
             */
            private float score;
            private int taskCommitCount;
            /**
             * totalCount is stored as given. Nothing here sums the other counters into it, so it
             * can differ from their total.
             */
            private int totalCount;
            /**
             * userId is an int while StudentScoreDetailsBean's stuId is a String, so matching
             * entries across the two lists needs a conversion.
             */
            private int userId;
            /**
             * The only reference field in this class, so it is null until set, unlike the numeric
             * fields, which read as 0.
             */
            private String userName;
            private int voiceAnswerCount;

            public int getHandUpCount() {
                return handUpCount;
            }

            public void setHandUpCount(int handUpCount) {
                this.handUpCount = handUpCount;
            }

            public int getExplainCount() {
                return explainCount;
            }

            public void setExplainCount(int explainCount) {
                this.explainCount = explainCount;
            }

            public int getAskAnswerCount() {
                return askAnswerCount;
            }

            public void setAskAnswerCount(int askAnswerCount) {
                this.askAnswerCount = askAnswerCount;
            }

            public int getOrder() {
                return order;
            }

            public void setOrder(int order) {
                this.order = order;
            }

            public int getQuestionnaireCount() {
                return questionnaireCount;
            }

            public void setQuestionnaireCount(int questionnaireCount) {
                this.questionnaireCount = questionnaireCount;
            }

            public int getQuickAnswerCount() {
                return quickAnswerCount;
            }

            public void setQuickAnswerCount(int quickAnswerCount) {
                this.quickAnswerCount = quickAnswerCount;
            }

            public int getQuickSelectCount() {
                return quickSelectCount;
            }

            public void setQuickSelectCount(int quickSelectCount) {
                this.quickSelectCount = quickSelectCount;
            }

            public int getQuickWriterCount() {
                return quickWriterCount;
            }

            public void setQuickWriterCount(int quickWriterCount) {
                this.quickWriterCount = quickWriterCount;
            }

            public int getReadingCount() {
                return readingCount;
            }

            public void setReadingCount(int readingCount) {
                this.readingCount = readingCount;
            }

            public float getScore() {
                return score;
            }

            public void setScore(int score) {
                this.score = score;
            }

            public int getTaskCommitCount() {
                return taskCommitCount;
            }

            public void setTaskCommitCount(int taskCommitCount) {
                this.taskCommitCount = taskCommitCount;
            }

            public int getTotalCount() {
                return totalCount;
            }

            public void setTotalCount(int totalCount) {
                this.totalCount = totalCount;
            }

            public int getUserId() {
                return userId;
            }

            public void setUserId(int userId) {
                this.userId = userId;
            }

            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public int getVoiceAnswerCount() {
                return voiceAnswerCount;
            }

            public void setVoiceAnswerCount(int voiceAnswerCount) {
                this.voiceAnswerCount = voiceAnswerCount;
            }

        }

        /**
         * Holds three plain values with no link in code to the other two lists. orderScore is the
         * only numeric one and defaults to 0.
         */
        public static class FieldsBean {
            private String dataName;
            private int orderScore;
            private String title;

            public String getDataName() {
                return dataName;
            }

            public void setDataName(String dataName) {
                this.dataName = dataName;
            }

            public int getOrderScore() {
                return orderScore;
            }

            public void setOrderScore(int orderScore) {
                this.orderScore = orderScore;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }

        /**
         * Every field here is a String, including the scores, order and stuId, so numeric use
         * needs parsing. For example, Float.parseFloat("85.5") gives 85.5f, while a null or
         * non-numeric value makes the parse throw.
         */
        public static class StudentScoreDetailsBean {
            private String cloudBeanScore;
            private String completionScore;
            private String doodleScore;
            /**
             * Text rather than a number, so sorting these values as strings puts "10" before "9";
             * parse them first for numeric order.
             */
            private String order;
            private String quickAnswerScore;
            private String quickSelectScore;
            private String quickWriteScore;
            private String selectorScore;
            private String shortAnswerScore;
            private String stuId;
            /**
             * totalScore is kept as given text. Nothing here derives it from the other score
             * strings.
             */
            private String totalScore;
            private String userName;

            public String getCloudBeanScore() {
                return cloudBeanScore;
            }

            public void setCloudBeanScore(String cloudBeanScore) {
                this.cloudBeanScore = cloudBeanScore;
            }

            public String getCompletionScore() {
                return completionScore;
            }

            public void setCompletionScore(String completionScore) {
                this.completionScore = completionScore;
            }

            public String getDoodleScore() {
                return doodleScore;
            }

            public void setDoodleScore(String doodleScore) {
                this.doodleScore = doodleScore;
            }

            public String getOrder() {
                return order;
            }

            public void setOrder(String order) {
                this.order = order;
            }

            public String getQuickAnswerScore() {
                return quickAnswerScore;
            }

            public void setQuickAnswerScore(String quickAnswerScore) {
                this.quickAnswerScore = quickAnswerScore;
            }

            public String getQuickSelectScore() {
                return quickSelectScore;
            }

            public void setQuickSelectScore(String quickSelectScore) {
                this.quickSelectScore = quickSelectScore;
            }

            public String getQuickWriteScore() {
                return quickWriteScore;
            }

            public void setQuickWriteScore(String quickWriteScore) {
                this.quickWriteScore = quickWriteScore;
            }

            public String getSelectorScore() {
                return selectorScore;
            }

            public void setSelectorScore(String selectorScore) {
                this.selectorScore = selectorScore;
            }

            public String getShortAnswerScore() {
                return shortAnswerScore;
            }

            public void setShortAnswerScore(String shortAnswerScore) {
                this.shortAnswerScore = shortAnswerScore;
            }

            public String getStuId() {
                return stuId;
            }

            public void setStuId(String stuId) {
                this.stuId = stuId;
            }

            public String getTotalScore() {
                return totalScore;
            }

            public void setTotalScore(String totalScore) {
                this.totalScore = totalScore;
            }

            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }
        }
    }
}
