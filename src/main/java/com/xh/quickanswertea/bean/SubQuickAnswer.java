/*
 * Plain data holder for one quick-answer update. It carries ids for the quick answer, classroom,
 * desktop, task and parent answer, plus a user id. It also holds the current and previous answer
 * counts, the classroom student count and a list of AnswerMsg entries. Every field has a getter
 * and setter that store and return values without checks, and toString prints all of them in
 * declaration order.
 */
package com.xh.quickanswertea.bean;

import java.util.List;

public class SubQuickAnswer {
    private String quickAnswerId;
    private String classroomId;
    private String desktopId;
    /**
     * Primitive fields such as this one default to 0 when never set, while the String ids default
     * to null.
     */
    private long userId;
    /**
     * 父答案id
     */
    private String parentAnswerId;
    /**
     * 当前答案数
     */
    private int count;
    /**
     * 上一答案数
     */
    private int beforeCount;
    /**
     * 任务id
     */
    private String taskId;
    /**
     * 班级人数
     */
    private int classroomStudentCount;

    /**
     * Stays null until setAnswerMsgList is called, so callers of the getter must handle null.
     */
    private List<AnswerMsg> answerMsgList;


    public String getQuickAnswerId() {
        return quickAnswerId;
    }

    public void setQuickAnswerId(String quickAnswerId) {
        this.quickAnswerId = quickAnswerId;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public String getDesktopId() {
        return desktopId;
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getParentAnswerId() {
        return parentAnswerId;
    }

    public void setParentAnswerId(String parentAnswerId) {
        this.parentAnswerId = parentAnswerId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getBeforeCount() {
        return beforeCount;
    }

    public void setBeforeCount(int beforeCount) {
        this.beforeCount = beforeCount;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getClassroomStudentCount() {
        return classroomStudentCount;
    }

    public void setClassroomStudentCount(int classroomStudentCount) {
        this.classroomStudentCount = classroomStudentCount;
    }

    public List<AnswerMsg> getAnswerMsgList() {
        return answerMsgList;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through this object.
     */
    public void setAnswerMsgList(List<AnswerMsg> answerMsgList) {
        this.answerMsgList = answerMsgList;
    }

    /**
     * The answer list is concatenated directly, so its own toString decides how the entries
     * appear, and a null list prints as answerMsgList=null.
     */
    @Override
    public String toString() {
        return "SubQuickAnswer{" +
                "quickAnswerId='" + quickAnswerId + '\'' +
                ", classroomId='" + classroomId + '\'' +
                ", desktopId='" + desktopId + '\'' +
                ", userId=" + userId +
                ", parentAnswerId='" + parentAnswerId + '\'' +
                ", count=" + count +
                ", beforeCount=" + beforeCount +
                ", taskId='" + taskId + '\'' +
                ", classroomStudentCount=" + classroomStudentCount +
                ", answerMsgList=" + answerMsgList +
                '}';
    }

    /**
     * One answer entry carrying its index, parentIndex, the answering user's id and name,
     * answerTime and message text, all stored without checks.
     */
    public static class AnswerMsg {
        private int index;
        private int parentIndex;
        /**
         * Defaults to 0 when not set, the same as index, parentIndex and answerTime.
         */
        private long userId;
        private String userName;
        private long answerTime;
        private String msg;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public int getParentIndex() {
            return parentIndex;
        }

        public void setParentIndex(int parentIndex) {
            this.parentIndex = parentIndex;
        }

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public long getAnswerTime() {
            return answerTime;
        }

        public void setAnswerTime(long answerTime) {
            this.answerTime = answerTime;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        /**
         * Prints every field, e.g. AnswerMsg{index=1, parentIndex=0, userId=5, userName='x',
         * answerTime=0, msg='y'}, with String fields quoted and null printed as 'null'.
         */
        @Override
        public String toString() {
            return "AnswerMsg{" +
                    "index=" + index +
                    ", parentIndex=" + parentIndex +
                    ", userId=" + userId +
                    ", userName='" + userName + '\'' +
                    ", answerTime=" + answerTime +
                    ", msg='" + msg + '\'' +
                    '}';
        }
    }
}
