/*
 * Data object for one question: the asker, the classroom, the background and painted images with
 * their size, the answerers, the sub-items, and a two-digit status code. The tens digit is the
 * group (1 or 2). The units digit is 0 when the question is free, and 1 or 2 when lockUserId holds
 * it, with 2 used when the holder is the asker. The transition methods move between codes and
 * clear the lock. The query methods combine the status with lockUserId, userId and the caller's
 * current user id to decide who may take the question.
 */
package com.xh.questiontea.data.bean;

import java.util.Arrays;
import java.util.List;

public class QuesTeaNote {

    /**
     * Row id, separate from quesId; QuesTeaDataModel matches notes by quesId, not by this field.
     */
    private long id;
    // 问题唯一标识
    private String quesId;
    // 提问人的id
    private long userId;
    // 提问人的name
    private String userName;
    // 教室id
    private String classroomId;
    // 白底的url
    private String bottomUrl;
    // 绘画的url
    private String paintUrl;
    // 绘画本地的路径
    private String paintPath;
    // 白底+绘画的图片
    private String imgUrl;
    // 白底的宽
    private int botWidth;
    // 白底的高
    private int botHeight;
    // 提问的状态
    private int questionStatus;
    // 锁定的回答或编辑的用户id
    private long lockUserId;
    //回答人的名字
    private String[] answerNames;
    //回答人的id
    private int[] answerIds;
    // 是否匿名
    private boolean isAnonymity;
    // 是否公开
    private boolean isOpen;
    // 小题列表
    private List<SmallClass> smallClassList;
    //创建时间
    private long createTime;
    //在列表中的位置
    private int position;

    public String getQuesId() {
        return quesId;
    }

    public void setQuesId(String quesId) {
        this.quesId = quesId;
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

    public String getClassroomId() {
        return classroomId;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getBotWidth() {
        return botWidth;
    }

    public void setBotWidth(int botWidth) {
        this.botWidth = botWidth;
    }

    public int getBotHeight() {
        return botHeight;
    }

    public void setBotHeight(int botHeight) {
        this.botHeight = botHeight;
    }

    public int getQuestionStatus() {
        return questionStatus;
    }

    public void setQuestionStatus(int questionStatus) {
        this.questionStatus = questionStatus;
    }

    /**
     * The asker completing, or any completion from 22, gives 10; someone else completing from 10,
     * 11 or 12 gives 20; 20, 21 and unknown codes stay unchanged. For example, status 11 with
     * asker 5 and current user 7 becomes 20. The lock is cleared in every case, even when the
     * status is unchanged.
     */
    public void setStatusToComplete(long currentUserId) {
        int oldStatus = questionStatus;
        int targetStatus = oldStatus;
        if (userId == currentUserId || oldStatus == 22) {
            targetStatus = 10;
        } else if (oldStatus == 11 || oldStatus == 12
                || oldStatus == 10) {
            targetStatus = 20;
        }
        lockUserId = 0;
        setQuestionStatus(targetStatus);
    }

    /**
     * Dropping the lock resets the units digit: 11 or 12 become 10, 21 or 22 become 20. Other
     * codes keep their status, but the lock is still cleared.
     */
    public void setStatusToGiveUp() {
        int oldStatus = questionStatus;
        int targetStatus = oldStatus;
        if (oldStatus == 11 || oldStatus == 12) {
            targetStatus = 10;
        } else if (oldStatus == 21 || oldStatus == 22) {
            targetStatus = 20;
        }
        lockUserId = 0;
        setQuestionStatus(targetStatus);
    }

    public void setStatusToEdit() {
        // Integer division gives the tens digit, so 21 / 10 = 2 selects the second branch. Codes
        // outside 10 to 29 leave the status unchanged.
        int groupType = questionStatus / 10;
        if (groupType == 1) {
            // This reads lockUserId, so set the lock before calling; 12 means the holder is the
            // asker, otherwise 11.
            setQuestionStatus(userId == lockUserId ? 12 : 11);
        } else if (groupType == 2) {
            setQuestionStatus(userId == lockUserId ? 22 : 21);
        }
    }

    /**
     * Set directly and leaves lockUserId untouched, unlike the complete and give-up transitions.
     */
    public void setStatusToHaveReply() {
        setQuestionStatus(20);
    }

    public void setStatusToCanGet() {
        setQuestionStatus(10);
    }

    public boolean canGetQues(long currentUserId) {
        // True when free at 10, when locked by the current user in either group, or at 20 when the
        // current user is the asker. Since && binds tighter than ||, each lock test pairs only
        // with its own status pair.
        return questionStatus == 10
                || (questionStatus == 11 || questionStatus == 12)
                && lockUserId == currentUserId
                || (questionStatus == 21 || questionStatus == 22)
                && lockUserId == currentUserId
                || questionStatus == 20
                && userId == currentUserId;
    }

    public boolean isInGet() {
        return questionStatus == 11
                || questionStatus == 12;
    }

    public boolean isInReply() {
        return questionStatus == 21
                || questionStatus == 22;
    }

    /**
     * This is the lock part of canGetQues alone, so the free codes 10 and 20 never count here.
     */
    public boolean isGetBySelf(long currentUserId) {
        return (questionStatus == 11 || questionStatus == 12)
                && lockUserId == currentUserId
                || (questionStatus == 21 || questionStatus == 22)
                && lockUserId == currentUserId;
    }

    /**
     * True for any locked code whose holder differs from the current user, including a lockUserId
     * of 0.
     */
    public boolean isGetByOther(long currentUserId) {
        return (questionStatus == 11 || questionStatus == 12)
                && lockUserId != currentUserId
                || (questionStatus == 21 || questionStatus == 22)
                && lockUserId != currentUserId;
    }

    /**
     * True only for the two unlocked codes, 10 and 20.
     */
    public boolean isAutoOver() {
        return questionStatus == 10
                || questionStatus == 20;
    }

    public long getLockUserId() {
        return lockUserId;
    }

    public void setLockUserId(long lockUserId) {
        this.lockUserId = lockUserId;
    }

    /**
     * Returns the field's array itself, so changes made by a caller show up in this note.
     */
    public String[] getAnswerNames() {
        return answerNames;
    }

    public void setAnswerNames(String[] answerNames) {
        this.answerNames = answerNames;
    }

    public int[] getAnswerIds() {
        return answerIds;
    }

    public void setAnswerIds(int[] answerIds) {
        this.answerIds = answerIds;
    }

    public boolean isAnonymity() {
        return isAnonymity;
    }

    public void setAnonymity(boolean anonymity) {
        isAnonymity = anonymity;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public List<SmallClass> getSmallClassList() {
        return smallClassList;
    }

    public void setSmallClassList(List<SmallClass> smallClassList) {
        this.smallClassList = smallClassList;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getBottomUrl() {
        return bottomUrl;
    }

    public void setBottomUrl(String bottomUrl) {
        this.bottomUrl = bottomUrl;
    }

    public String getPaintUrl() {
        return paintUrl;
    }

    public void setPaintUrl(String paintUrl) {
        this.paintUrl = paintUrl;
    }

    public String getPaintPath() {
        return paintPath;
    }

    public void setPaintPath(String paintPath) {
        this.paintPath = paintPath;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Index written by QuesTeaDataModel.resetPosition from list order before saving.
     */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the array contents rather than an identity hash.
        return "QuesTeaNote{" +
                "id=" + id +
                ", quesId='" + quesId + '\'' +
                ", userId=" + userId +
                ", userName='" + userName + '\'' +
                ", classroomId='" + classroomId + '\'' +
                ", bottomUrl='" + bottomUrl + '\'' +
                ", paintUrl='" + paintUrl + '\'' +
                ", paintPath='" + paintPath + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", botWidth=" + botWidth +
                ", botHeight=" + botHeight +
                ", questionStatus=" + questionStatus +
                ", lockUserId=" + lockUserId +
                ", answerNames=" + Arrays.toString(answerNames) +
                ", answerIds=" + Arrays.toString(answerIds) +
                ", isAnonymity=" + isAnonymity +
                ", isOpen=" + isOpen +
                ", createTime=" + createTime +
                ", smallClassList=" + smallClassList +
                ", position=" + position +
                '}';
    }

    /**
     * One sub-item of a question: a time value, a remote file url, a local file path and a flag
     * for whether it was sent.
     */
    public static class SmallClass {

        private int time;
        private String fileUrl;
        private String filePath;
        private boolean isSendSuccess;

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public String getFileUrl() {
            return fileUrl;
        }

        public void setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public boolean isSendSuccess() {
            return isSendSuccess;
        }

        public void setSendSuccess(boolean sendSuccess) {
            isSendSuccess = sendSuccess;
        }

        @Override
        public String toString() {
            return "SmallClass{" +
                    "time=" + time +
                    ", fileUrl='" + fileUrl + '\'' +
                    ", filePath='" + filePath + '\'' +
                    ", isSendSuccess=" + isSendSuccess +
                    '}';
        }
    }
}
