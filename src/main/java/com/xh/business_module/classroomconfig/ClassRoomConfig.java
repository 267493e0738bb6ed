/*
 * Holds, as one process-wide object, the signed-in teacher's values and the state of the classroom
 * that is currently open, so screens and helpers share them without passing them around. It adds
 * teacher fields, a per-classroom scroll map and classroom fields on top of the id and school-mode
 * values kept by OpenClassRoomConfig. Some classroom values are public fields set straight from
 * the classroom detail; the rest go through getters and setters, and a few getters return fixed
 * values. The class length is the only value kept in preferences through XHSPUtil rather than in
 * memory. Setting the pager position also notifies PrepareDeskChangeHelper.
 */
package com.xh.business_module.classroomconfig;

import com.xh.business_module.db.ClassDetailRelationResponseBean;
import com.xh.business_module.desktophelper.PrepareDeskChangeHelper;
import com.xh.business_module.synchronous.bean.SynCommonDetailBean;
import com.xh.xhcore.common.util.XHSPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * In-memory state of the signed-in teacher and of the open classroom. clearAllConfig() drops the
 * classroom state and keeps the teacher's (and the stored class length).
 */
public class ClassRoomConfig extends OpenClassRoomConfig {
    /**
     * This is the preferences key for the class length. Renaming it would lose the value already
     * stored under the old key.
     */
    private static final String CLASS_TIME_LONG = "class_time_long";
    // Set from the classroom detail and read straight by callers.
    public int version;
    public long endForCwpLockedExpired;
    public long endForCwpLockedTime;
    public int hasTimeLimit;
    /**
     * isPlayAct() and setPlayAct() read and write this same public field.
     */
    public boolean isPlayAct;
    public boolean isSynState;

    // The teacher
    private int userId;
    private int schoolId;
    /**
     * The teacher's strings start as "" rather than null, so their getters return "" until
     * something else is set.
     */
    private String schoolName = "";
    private String nickName = "";
    private long teacherStartTime;
    /**
     * This is read through isFromTrainingPlatform(). As a teacher value, it survives
     * clearAllConfig().
     */
    private boolean trainingPlatform;
    // Kept per classroom id across classrooms.
    private final Map<String, SynCommonDetailBean.SynScrollBean> prepareToolScroll = new HashMap<>();

    // The open classroom
    private String classRoomName = "";
    private String folderId = "";
    private String prepareClassDesktopId = "";
    private String beginClassDesktopId = "";
    private int viewpagerPosition;
    private boolean smartClass;
    private int versionCode;
    private boolean beforehandSignState;
    private int classInvalid;
    /**
     * The preset class length lives in memory and is reset to 0 by clearAllConfig(). It is
     * separate from getClassTimeLong(), which stays in preferences.
     */
    private int preSetClassTimeLong;
    private boolean preSetClass;
    private String preSetClassRoomId = "";
    private long startTime;
    private int attendClass;
    private boolean formalClass;
    private int formalClassType;
    private int historyClass;
    private int dotStyle;
    private boolean today;
    private long enterClassRoomTime;
    private boolean calling;
    private boolean inPlaying;
    private boolean canBreak;
    private int teaPlayerProgress;
    private boolean teaLeavePermission;
    private boolean sendOpenTask;
    private int currentTaskType;
    private String taskId = "";
    /**
     * The setter stores the very map the caller passes, so later changes to that map show up here.
     * It is null until set and again after clearAllConfig().
     */
    private HashMap<String, String> subTaskIdRelationMap;
    private int prepareToolTaskSize;
    /**
     * Both scale factors start at 1.0, and clearAllConfig() puts them back to 1.0, not to 0.
     */
    private float scareSize = 1.0f;
    private float selfScareSize = 1.0f;
    private int teaWidth;
    private int teaHeight;
    /**
     * This is null rather than an empty list until it is set and again after clearAllConfig(), so
     * readers of getTempExtraStudents() must allow for null.
     */
    private ArrayList<ClassDetailRelationResponseBean> tempExtraStudents;

    private static class Holder {
        /**
         * Holder idiom: the JVM builds the instance once, lazily and thread-safely, when
         * getInstance() first loads Holder.
         */
        private static final ClassRoomConfig INSTANCE = new ClassRoomConfig();
    }

    public static ClassRoomConfig getInstance() {
        return Holder.INSTANCE;
    }

    /** Leaves the classroom: every classroom value goes back to its default. */
    public void clearAllConfig() {
        // Every classroom field, the public ones included, is reset here. A new classroom field
        // needs a line here, or its value will carry over into the next classroom.
        version = 0;
        endForCwpLockedExpired = 0;
        endForCwpLockedTime = 0;
        hasTimeLimit = 0;
        isPlayAct = false;
        isSynState = false;
        // Resets the classroom id, the school-mode flag and the box address held by the parent
        // class.
        clearOpenClassRoom();
        classRoomName = "";
        folderId = "";
        prepareClassDesktopId = "";
        beginClassDesktopId = "";
        viewpagerPosition = 0;
        smartClass = false;
        versionCode = 0;
        beforehandSignState = false;
        classInvalid = 0;
        preSetClassTimeLong = 0;
        preSetClass = false;
        preSetClassRoomId = "";
        startTime = 0;
        attendClass = 0;
        formalClass = false;
        formalClassType = 0;
        historyClass = 0;
        dotStyle = 0;
        today = false;
        enterClassRoomTime = 0;
        calling = false;
        inPlaying = false;
        canBreak = false;
        teaPlayerProgress = 0;
        teaLeavePermission = false;
        sendOpenTask = false;
        currentTaskType = 0;
        taskId = "";
        subTaskIdRelationMap = null;
        prepareToolTaskSize = 0;
        scareSize = 1.0f;
        selfScareSize = 1.0f;
        teaWidth = 0;
        teaHeight = 0;
        // The teacher fields, prepareToolScroll and the class length in preferences are not reset
        // anywhere in this method, so they carry over to the next classroom.
        tempExtraStudents = null;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /** Marks when the teacher signed in. */
    public void setTeacherStartTime() {
        // Uses wall-clock milliseconds, so a change to the device clock shifts any duration
        // measured from this value.
        teacherStartTime = System.currentTimeMillis();
    }

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public boolean isFromTrainingPlatform() {
        return trainingPlatform;
    }

    public void setTrainingPlatform(boolean trainingPlatform) {
        this.trainingPlatform = trainingPlatform;
    }

    public void setClassroomName(String classroomName) {
        this.classRoomName = classroomName;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getPrepareClassRoomDeskTopId() {
        return prepareClassDesktopId;
    }

    public void setPrepareClassDesktopId(String prepareClassDesktopId) {
        this.prepareClassDesktopId = prepareClassDesktopId;
    }

    public String getBeginClassRoomDeskTopId() {
        return beginClassDesktopId;
    }

    public void setBeginClassDesktopId(String beginClassDesktopId) {
        this.beginClassDesktopId = beginClassDesktopId;
    }

    /** 0 is the prepare desktop page, 1 the class desktop page. */
    public int getClassRoomViewpagerDefaultPosition() {
        return viewpagerPosition;
    }

    /** Also tells the desk listeners, so the page shown when the class detail comes gets its desk rule. */
    public void setClassRoomViewpagerDefaultPosition(int position) {
        // The position is stored before doChange() runs, so any listener that reads it back sees
        // the new page.
        this.viewpagerPosition = position;
        PrepareDeskChangeHelper.getInstance().doChange();
    }

    /** The desktop of the page shown: the prepare desktop at 0, else the class desktop. */
    public String getDesktopIdByViewPagerPosition() {
        // Any position other than 0 counts as the class page: both 1 and 2 give
        // beginClassDesktopId.
        return viewpagerPosition == 0 ? prepareClassDesktopId : beginClassDesktopId;
    }

    /** The IM id of the classroom server; none is known to this app. */
    public String getServiceMacId() {
        return "";
    }

    /**
     * The big-screen client of the classroom: the simple app joins the class channel as the
     * teacher's id with "001" appended (SimpleDeskTopPresenter); 0 while no teacher is known.
     */
    public long getBigScreenUserId() {
        // The digits are appended, not multiplied: userId 1234 gives "1234001", which parses to
        // 1234001. The 0 check is needed because "0" + "001" would parse to 1. Even the largest
        // int produces a 13-digit number, which still fits in a long.
        return getUserId() == 0 ? 0 : Long.parseLong(getUserId() + "001");
    }

    public boolean isSmartClass() {
        return smartClass;
    }

    public void setSmartClass(boolean smartClass) {
        this.smartClass = smartClass;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    /** The classroom version name; none is kept, so the default ratio applies. */
    public String getVersionName() {
        // Callers get null, not "", so they must handle null.
        return null;
    }

    /** Classrooms made before small classes existed; none is known to this app. */
    public boolean isOldClassRoom() {
        return false;
    }

    /** Offline (one-class-one-lesson) classrooms; this app opens only online ones. */
    public boolean isOutLineClass() {
        return false;
    }

    public void setBeforehandSignState(boolean beforehandSignState) {
        this.beforehandSignState = beforehandSignState;
    }

    public int getClassInvalid() {
        return classInvalid;
    }

    public void setClassInvalid(int classInvalid) {
        this.classInvalid = classInvalid;
    }

    public int getPreSetClassTimeLong() {
        return preSetClassTimeLong;
    }

    public void setPreSetClassTimeLong(int preSetClassTimeLong) {
        this.preSetClassTimeLong = preSetClassTimeLong;
    }

    public boolean getIsPresetClass() {
        return preSetClass;
    }

    public void setIsPreSetClass(boolean preSetClass) {
        this.preSetClass = preSetClass;
    }

    public String getPreSetClassRoomId() {
        return preSetClassRoomId;
    }

    public void setPreSetClassRoomId(String preSetClassRoomId) {
        this.preSetClassRoomId = preSetClassRoomId;
    }

    /** The class length of the last created classroom, kept across create screens and starts. */
    public int getClassTimeLong() {
        // The value is read through XHSPUtil rather than from a field, so clearAllConfig() leaves
        // it alone. It returns 0 when nothing has been stored.
        return XHSPUtil.get(CLASS_TIME_LONG, 0);
    }

    public void setClassTimeLong(int classTimeLong) {
        // The value is written through at once and is shared by every classroom.
        XHSPUtil.put(CLASS_TIME_LONG, classTimeLong);
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getAttendClass() {
        return attendClass;
    }

    public void setAttendClass(int attendClass) {
        this.attendClass = attendClass;
    }

    public boolean isFormalClass() {
        return formalClass;
    }

    public void setIsFormalClass(boolean formalClass) {
        this.formalClass = formalClass;
    }

    public void setFormalClassType(int formalClassType) {
        this.formalClassType = formalClassType;
    }

    public void setHistoryClass(int historyClass) {
        this.historyClass = historyClass;
    }

    public int getDotStyle() {
        return dotStyle;
    }

    public void setDotStyle(int dotStyle) {
        this.dotStyle = dotStyle;
    }

    public boolean isToday() {
        return today;
    }

    public void setIsToday(boolean today) {
        this.today = today;
    }

    public void setEnterClassRoomTime(long enterClassRoomTime) {
        this.enterClassRoomTime = enterClassRoomTime;
    }

    public boolean isCalling() {
        return calling;
    }

    public void setCalling(boolean calling) {
        this.calling = calling;
    }

    public void setInPlaying(boolean inPlaying) {
        this.inPlaying = inPlaying;
    }

    public boolean isPlayAct() {
        return isPlayAct;
    }

    public void setPlayAct(boolean playAct) {
        this.isPlayAct = playAct;
    }

    public boolean isCanBreak() {
        return canBreak;
    }

    public void setCanBreak(boolean canBreak) {
        this.canBreak = canBreak;
    }

    public int getTeaPlayerProgress() {
        return teaPlayerProgress;
    }

    public void setTeaPlayerProgress(int teaPlayerProgress) {
        this.teaPlayerProgress = teaPlayerProgress;
    }

    /** Forgets the video being played. */
    public void resetVideo() {
        // Unlike clearAllConfig(), this resets only the playing flag and the progress. canBreak,
        // isPlayAct and the classroom itself stay as they are.
        inPlaying = false;
        teaPlayerProgress = 0;
    }

    public boolean getTeaLeavePermission() {
        return teaLeavePermission;
    }

    public void putTeaLeavePermission(boolean teaLeavePermission) {
        this.teaLeavePermission = teaLeavePermission;
    }

    public boolean isSendOpenTask() {
        return sendOpenTask;
    }

    public void setIsSendOpenTask(boolean sendOpenTask) {
        this.sendOpenTask = sendOpenTask;
    }

    public void setCurrentTaskType(int currentTaskType) {
        this.currentTaskType = currentTaskType;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setSubTaskIdRelationMap(HashMap<String, String> subTaskIdRelationMap) {
        this.subTaskIdRelationMap = subTaskIdRelationMap;
    }

    public void setPrepareToolTaskSize(int prepareToolTaskSize) {
        this.prepareToolTaskSize = prepareToolTaskSize;
    }

    public void setScareSize(float scareSize) {
        this.scareSize = scareSize;
    }

    public void setSelfScareSize(float selfScareSize) {
        this.selfScareSize = selfScareSize;
    }

    public int getTeaWidth() {
        return teaWidth;
    }

    public void setTeaWidth(int teaWidth) {
        this.teaWidth = teaWidth;
    }

    public int getTeaHeight() {
        return teaHeight;
    }

    public void setTeaHeight(int teaHeight) {
        this.teaHeight = teaHeight;
    }

    /** The classroom's extra students; none is kept apart from the relations. */
    public ArrayList<ClassDetailRelationResponseBean> getExtraStudents() {
        // Returns a new empty list on every call, so anything a caller adds to it is lost.
        return new ArrayList<>();
    }

    public ArrayList<ClassDetailRelationResponseBean> getTempExtraStudents() {
        // Returns the stored list itself, so changes made by the caller also change the config's
        // list.
        return tempExtraStudents;
    }

    public void setTempExtraStudents(ArrayList<ClassDetailRelationResponseBean> tempExtraStudents) {
        this.tempExtraStudents = tempExtraStudents;
    }

    public SynCommonDetailBean.SynScrollBean getPrepareToolScroll(String classRoomId) {
        // Returns null when nothing has been put for that id.
        return prepareToolScroll.get(classRoomId);
    }

    public void putPrepareToolScroll(String classRoomId, SynCommonDetailBean.SynScrollBean bean) {
        // A second put for the same id replaces the first. clearAllConfig() does not clear this
        // map, so an entry stays until removePrepareToolScroll() removes it.
        prepareToolScroll.put(classRoomId, bean);
    }

    public void removePrepareToolScroll(String classRoomId) {
        prepareToolScroll.remove(classRoomId);
    }
}
