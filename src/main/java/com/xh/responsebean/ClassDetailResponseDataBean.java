/*
 * Holds the parsed detail of one classroom: its desktop ids, mode and type codes, scheduled and
 * real times, time limits and lengths, sign-out and lock times, new-item flags, authority and
 * relations. Most fields only have getters. The real times, time status, time limit, class-time
 * flag, total and recent lengths, attendance and advance sign-out value also have setters, so code
 * can update the object in place instead of loading it again.
 */
package com.xh.responsebean;

import com.xh.business_module.db.ClassDetailRelationResponseBean;
import com.xh.business_module.menu.AuthModifyModel;
import java.util.ArrayList;

/**
 * The detail of one classroom: data of GET /api/v4/teachers/{uid}/classrooms/{cid}.
 */
public class ClassDetailResponseDataBean {
    private String classroomId;
    private String classroomName;
    private String backupDesktopId;
    private String allDesktopId;
    private int classroomMode;
    private int classroomType;
    private int classroomForm;
    private int subject;
    private int isPublic;
    private String folderId;
    private boolean isPreSet;
    private int invalid;
    private int historyClass;
    private int pointMode;
    private int versionCode;
    private String versionName;
    private boolean share;
    /**
     * The scheduled times have only getters. The real start and end times below have setters, so
     * they can change after parsing while these stay as received.
     */
    private long startTime;
    private long endTime;
    private long realStartTime;
    private long realEndTime;
    /**
     * hasTimeLimit is a separate int with no setter, so setTimeLimit leaves it unchanged.
     */
    private int timeStatus;
    private int timeLimit;
    private int hasTimeLimit;
    /**
     * Boolean with an is/set pair, unlike the int flags around it.
     */
    private boolean setClassTime;
    /**
     * remainTime, intervalTime and delayTime are read-only longs that keep their parsed values.
     */
    private long remainTime;
    private long intervalTime;
    private long delayTime;
    /**
     * totalLength and recentClassroomLength are longs with setters; timeLength is an int with only
     * a getter.
     */
    private long totalLength;
    private long recentClassroomLength;
    private int timeLength;
    private boolean toBeContinued;
    private int attendClass;
    /**
     * Two unlinked fields: the int openAdvanceSignOut has a getter and a setter, and the boolean
     * openAdvinceSignOut has only a getter. Setting one leaves the other as parsed.
     */
    private int openAdvanceSignOut;
    private boolean openAdvinceSignOut;
    private boolean existSignOutInProgress;
    /**
     * Both lock values are read-only longs taken as received.
     */
    private long endForCwpLockedTime;
    private long endForCwpLockedExpired;
    /**
     * hasNewMsg and hasNewNotes are ints, while hasNewApply is a boolean, so callers test the
     * first two as numbers.
     */
    private int hasNewMsg;
    private int hasNewNotes;
    private boolean hasNewApply;
    private int applyNum;
    private int beginTaskSize;
    private int beginDeskTaskSize;
    /**
     * The nested authority bean; it is null when the reply has none.
     */
    private AuthModifyModel.AuthBean authority;
    /**
     * getRelations returns this list itself, so a caller that changes it changes this object.
     */
    private ArrayList<ClassDetailRelationResponseBean> relations;

    public String getClassroomName() {
        return classroomName;
    }

    public String getBackupDesktopId() {
        return backupDesktopId;
    }

    public String getAllDesktopId() {
        return allDesktopId;
    }

    public int getClassroomMode() {
        return classroomMode;
    }

    public int getClassroomType() {
        return classroomType;
    }

    public int getClassroomForm() {
        return classroomForm;
    }

    public int getSubject() {
        return subject;
    }

    public int getIsPublic() {
        return isPublic;
    }

    public String getFolderId() {
        return folderId;
    }

    /**
     * A boolean exposed under a get-prefixed name, matching the field isPreSet.
     */
    public boolean getIsPreSet() {
        return isPreSet;
    }

    public int getInvalid() {
        return invalid;
    }

    public int getHistoryClass() {
        return historyClass;
    }

    public int getPointMode() {
        return pointMode;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public boolean isShare() {
        return share;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getRealStartTime() {
        return realStartTime;
    }

    public void setRealStartTime(long realStartTime) {
        this.realStartTime = realStartTime;
    }

    public long getRealEndTime() {
        return realEndTime;
    }

    public void setRealEndTime(long realEndTime) {
        this.realEndTime = realEndTime;
    }

    public int getTimeStatus() {
        return timeStatus;
    }

    public void setTimeStatus(int timeStatus) {
        this.timeStatus = timeStatus;
    }

    public int getTimeLimit() {
        return timeLimit;
    }

    public void setTimeLimit(int timeLimit) {
        this.timeLimit = timeLimit;
    }

    public int getHasTimeLimit() {
        return hasTimeLimit;
    }

    public boolean isSetClassTime() {
        return setClassTime;
    }

    public void setSetClassTime(boolean setClassTime) {
        this.setClassTime = setClassTime;
    }

    public long getRemainTime() {
        return remainTime;
    }

    public long getIntervalTime() {
        return intervalTime;
    }

    public long getDelayTime() {
        return delayTime;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public long getRecentClassroomLength() {
        return recentClassroomLength;
    }

    public void setRecentClassroomLength(long recentClassroomLength) {
        this.recentClassroomLength = recentClassroomLength;
    }

    public int getTimeLength() {
        return timeLength;
    }

    public boolean isToBeContinued() {
        return toBeContinued;
    }

    public int getAttendClass() {
        return attendClass;
    }

    public void setAttendClass(int attendClass) {
        this.attendClass = attendClass;
    }

    public int getOpenAdvanceSignOut() {
        return openAdvanceSignOut;
    }

    public void setOpenAdvanceSignOut(int openAdvanceSignOut) {
        this.openAdvanceSignOut = openAdvanceSignOut;
    }

    public boolean isOpenAdvinceSignOut() {
        return openAdvinceSignOut;
    }

    public boolean isExistSignOutInProgress() {
        return existSignOutInProgress;
    }

    public long getEndForCwpLockedTime() {
        return endForCwpLockedTime;
    }

    public long getEndForCwpLockedExpired() {
        return endForCwpLockedExpired;
    }

    public int getHasNewMsg() {
        return hasNewMsg;
    }

    public int getHasNewNotes() {
        return hasNewNotes;
    }

    public boolean isHasNewApply() {
        return hasNewApply;
    }

    public int getApplyNum() {
        return applyNum;
    }

    public int getBeginTaskSize() {
        return beginTaskSize;
    }

    public void setBeginDeskTaskSize(int beginDeskTaskSize) {
        this.beginDeskTaskSize = beginDeskTaskSize;
    }

    public AuthModifyModel.AuthBean getAuthority() {
        return authority;
    }

    public ArrayList<ClassDetailRelationResponseBean> getRelations() {
        return relations;
    }
}
