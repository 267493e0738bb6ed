/*
 * Fetches, caches and submits classroom data for the create and edit classroom screen, and hands
 * every result to the presenter given at construction. Local database work (the class list,
 * restoring relations, looking up students) runs in AbstractRxAsyncTask: call() does the work and
 * onResult() passes the outcome to the presenter. Network work goes through HttpBusinessBaseReq,
 * which has separate success and failure callbacks. resumeRelations stores classroom state in this
 * object's fields and resets ClassRoomConfig's temporary extra-student list, which
 * queryCheckSelectStudentById later reads. createClassRoom takes its start and end times from
 * CreateClassroomTimeManager, and resumeRelations passes the loaded times to that manager's
 * config.
 */
package com.xh.smartclasstch.createclassroom.model.impl;

import android.text.TextUtils;

import com.xh.business_module.cache.DiskLruCacheHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.ClassDetail;
import com.xh.business_module.db.ClassDetailRelationResponseBean;
import com.xh.business_module.db.Student;
import com.xh.business_module.dbhelper.ClassDetailDaoHelper;
import com.xh.business_module.dbhelper.ClassStudentRelationDaoHelper;
import com.xh.business_module.dbhelper.StudentDaoHelper;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.Utils;
import com.xh.communits.FilterItemsAbilitiesHelper;
import com.xh.networkclient.HttpRequest;
import com.xh.requestbean.CreateClassRoomRequestBean;
import com.xh.responsebean.ClassDetailResponseBean;
import com.xh.responsebean.ClassDetailResponseDataBean;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.responsebean.CreateClassRoomResponseBean;
import com.xh.smartclasstch.createclassroom.helper.CreateClassroomTimeManager;
import com.xh.smartclasstch.createclassroom.model.ICreateClassroomModel;
import com.xh.smartclasstch.createclassroom.presenter.ICreateClassroomPresenter;
import com.xh.xhcore.common.util.XHAppUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class CreateClassroomModel implements ICreateClassroomModel {
    private ClassDetailDaoHelper classDetailDaoHelper = ClassDetailDaoHelper.getInstance();
    private ClassStudentRelationDaoHelper classStudentRelationDaoHelper = ClassStudentRelationDaoHelper.getInstance();
    private StudentDaoHelper studentDaoHelper = StudentDaoHelper.getInstance();
    private ICreateClassroomPresenter createClassroomPresenter;
    /**
     * These fields hold classroom state copied from the last detail response in resumeRelations,
     * which reports them through the presenter. They keep their previous values, or the defaults,
     * when a response has no data.
     */
    private int beginTaskSize;
    /**
     * This starts at 1, so callBackRelations receives 1 if no detail data has been loaded yet.
     */
    private int timeStatus = 1;
    private int invalid;
    /**
     * The value is stored after integer division by 1000, so 90500 becomes 90 and 999 becomes 0.
     */
    private long intervalTime;
    /**
     * The classroomMode parameter of createClassRoom shadows this field inside that method, and
     * the request is built from the parameter.
     */
    private int classroomMode;
    /**
     * This is true only when the last loaded classroomType equals 2. It decides whether modifiable
     * classes and students go into the unchangeable lists.
     */
    private boolean formal;

    public CreateClassroomModel(ICreateClassroomPresenter createClassroomPresenter) {
        this.createClassroomPresenter = createClassroomPresenter;
    }

    @Override
    public void getAllClassList() {
        // Classes are kept only when classStudentRelationDaoHelper.queryList returns at least one
        // row for them, and they stay in query order. A class with no rows is dropped, and if none
        // qualify the presenter receives an empty list.
        new AbstractRxAsyncTask<ArrayList<ClassDetail>>() {
            @Override
            protected ArrayList<ClassDetail> call() {
                ArrayList<ClassDetail> allClassDetails = new ArrayList<>();
                ArrayList<ClassDetail> classDetails = classDetailDaoHelper.queryClassList();
                int size = classDetails.size();
                for (int i = 0; i < size; i++) {
                    ClassDetail classDetail = classDetails.get(i);
                    if (classStudentRelationDaoHelper.queryList(classDetail.getClassId()).size() > 0) {
                        allClassDetails.add(classDetail);
                    }
                }

                return allClassDetails;
            }

            @Override
            protected void onResult(ArrayList<ClassDetail> result) {
                createClassroomPresenter.callBackClassList(result);
            }
        }.execute();
    }

    @Override
    public void getPreSetClassDetail(String classroomId) {
        // The user id fills the %d slot. Formatting with Locale.ROOT keeps the digits ASCII
        // whatever the device locale is.
        int userId = ClassRoomConfig.getInstance().getUserId();
        //请求接口地址
        final String url = String.format(Locale.ROOT, "/api/v4/teachers/%d/classrooms/%s", userId, classroomId);

        //网络请求数据
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<ClassDetailResponseBean>() {
            @Override
            public void successCallBack(ClassDetailResponseBean bean) {
                HLog.d("MainDeskTopModel", "successCallBack" + ": bean = " + bean);
                // Only a 200 code counts as success. The raw response is cached with the request
                // url as its key before the presenter is told.
                if (bean.getCode() == 200) {
                    //缓存接口数据
                    DiskLruCacheHelper.getInstance().put(url, GsonUtil.toJsonStr(bean));
                    createClassroomPresenter.callBackClassRoomDetail(bean);
                } else {
                    // For a server-side error the code, message and description are all forwarded.
                    createClassroomPresenter.callBackClassRoomDetailError(bean.getCode(), bean.getMsg(), bean.getDesc());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                // A transport failure carries no description, so an empty string is passed in its
                // place.
                createClassroomPresenter.callBackClassRoomDetailError(code, msg, "");
            }
        });
    }

    @Override
    public void createClassRoom(String classroomId, String classroomName, boolean isPublic, ArrayList<Long> classIds, ArrayList<Long> stuIds,
                                int subject, int classroomMode, String folderId, List<Integer> assistantIds) {
        // The user id is read here for the url and read again when the request body is filled.
        int userId = ClassRoomConfig.getInstance().getUserId();
        //请求url
        String createClassRoomUrl = CreateClassroomTimeManager.getInstance().config.getCreateClassUrl(classroomId, userId);
        CreateClassRoomRequestBean createClassRoomRequestBean = new CreateClassRoomRequestBean();
        createClassRoomRequestBean.setClassroomName(classroomName);
        createClassRoomRequestBean.setClassroomId(classroomId);
        // The boolean flag is sent as 1 or 0.
        createClassRoomRequestBean.setIsPublic(isPublic ? 1 : 0);
        createClassRoomRequestBean.setStuIds(stuIds);

        long lastBeginTime = CreateClassroomTimeManager.getInstance().getLastBeginTime();
        long lastEndTime = CreateClassroomTimeManager.getInstance().getLastEndTime();
        // Times are sent only as a pair. If either stored time is 0, both go as null; for example,
        // begin 1000 with end 0 sends neither.
        if (lastBeginTime == 0 || lastEndTime == 0) {
            createClassRoomRequestBean.setStartTime(null);
            createClassRoomRequestBean.setEndTime(null);
        } else {
            createClassRoomRequestBean.setStartTime(lastBeginTime);
            createClassRoomRequestBean.setEndTime(lastEndTime);
        }
        // The folder id is sent only when classroomId is empty. An edit, which has a non-empty id,
        // leaves the folder unset.
        if (TextUtils.isEmpty(classroomId)) {
            createClassRoomRequestBean.setFolderId(folderId);
        }
        createClassRoomRequestBean.setSubject(subject);
        createClassRoomRequestBean.setUserId(ClassRoomConfig.getInstance().getUserId());
        createClassRoomRequestBean.setClassIds(classIds);
        createClassRoomRequestBean.setClassroomMode(classroomMode);
        createClassRoomRequestBean.setAssistantIds(assistantIds);
        createClassRoomRequestBean.setVersionCode(XHAppUtil.getVersionCode());
        // The full request is written to the operation log before it is sent, for both create and
        // edit.
        ZhLog.operLogToSave("创建或编辑课堂参数:" + GsonUtil.toJsonStr(createClassRoomRequestBean));
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, createClassRoomUrl, createClassRoomRequestBean, new BaseRequestCallBack<CreateClassRoomResponseBean>() {
            @Override
            public void successCallBack(CreateClassRoomResponseBean createClassRoomResponseBean) {
                // Any code other than 200 is logged and reported through callBackCreateError with
                // the server's code and message.
                if (createClassRoomResponseBean.getCode() == 200) {
                    ZhLog.operLogToSave("课堂操作成功:" + GsonUtil.toJsonStr(createClassRoomResponseBean));
                    ClassRoomDetail classRoomDetail = createClassRoomResponseBean.getData();
                    if (!TextUtils.isEmpty(classroomId)) {//编辑，传回编辑的标记
                        classRoomDetail.setUpdate(true);
                    }
                    // On success the presenter receives the response's data object, not the
                    // request that was sent.
                    createClassroomPresenter.callBackCreateSuccess(classRoomDetail);
                } else {
                    ZhLog.operLogToSave("课堂操作失败SuccessError:" + createClassRoomResponseBean.getCode() + " msg:" + createClassRoomResponseBean.getMsg());
                    createClassroomPresenter.callBackCreateError(createClassRoomResponseBean.getCode(), createClassRoomResponseBean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                ZhLog.operLogToSave("课堂操作失败failedCallBack:" + code + " msg:" + msg);
                //重新请求的异常错误码
                HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, getHttpMsg(), null);
                // The presenter is notified after the shared error handler has run, whatever that
                // handler did.
                createClassroomPresenter.callBackCreateError(code, msg);
            }
        });
    }

    @Override
    public void resumeRelations(ClassDetailResponseBean classDetailResponseBean) {
        // The result containers are created on the calling thread, filled inside call(), and read
        // in onResult() once call() has returned.
        ArrayList<ClassDetail> classDetails = new ArrayList<>();
        ArrayList<Long> classIds = new ArrayList<>();
        ArrayList<Student> students = new ArrayList<>();
        ArrayList<Long> stuIds = new ArrayList<>();
        ArrayList<Long> unCHangeClassIds = new ArrayList<>();//正式课堂不能删除的班级
        ArrayList<Long> unChangeStuIds = new ArrayList<>();// 正式课堂不能删除的学生
        ArrayList<Long> tempExtraUnChangeStuIds = new ArrayList<>();//额外学生中不能删除的学生
        // Classes with a non-zero assistant teacher id are grouped here by that id. The map keeps
        // insertion order, and assistantTeaIds lists the ids in first-seen order.
        LinkedHashMap<Integer, ArrayList<ClassDetail>> assistantMap = new LinkedHashMap<>();
        ArrayList<Integer> assistantTeaIds = new ArrayList<>();

        new AbstractRxAsyncTask<String>() {

            @Override
            protected String call() {
                //处理不能删除的额外用户id列表
                ClassRoomConfig.getInstance().setTempExtraStudents(ClassRoomConfig.getInstance().getExtraStudents());
                // The temporary list is first reset to the current extra students. The locked
                // extra-student ids are then collected from those same entries, so this step must
                // come before the relation loop.
                initTempExtraUnChangeStuIds(ClassRoomConfig.getInstance().getExtraStudents(), tempExtraUnChangeStuIds);

                ClassDetailResponseDataBean data = classDetailResponseBean.getData();
                // With null data the lists stay empty and the fields keep their previous values,
                // yet both presenter callbacks still fire.
                if (data != null) {
                    beginTaskSize = data.getBeginTaskSize();
                    timeStatus = data.getTimeStatus();
                    invalid = data.getInvalid();
                    intervalTime = (data.getIntervalTime()) / 1000;
                    classroomMode = data.getClassroomMode();
                    formal = data.getClassroomType() == 2;

                    CreateClassroomTimeManager.getInstance().config.setResumeTime(data.getStartTime(), data.getEndTime());
                    ArrayList<ClassDetailRelationResponseBean> relations = data.getRelations();
                    if (relations != null && relations.size() > 0) {
                        for (ClassDetailRelationResponseBean relation : relations) {
                            int type = relation.getType();
                            boolean modifiable = relation.getModifiableStatus() == 1;
                            long labelId = relation.getLabelId();
                            // Relation types other than 1 and 0 match neither branch and are
                            // ignored.
                            if (type == 1) {//班级
                                if (labelId != -1) {//returnmode 0 的 班级
                                    ClassDetail classDetail = classDetailDaoHelper.queryClassDetailById(labelId);
                                    classDetail.setAssistantTeacherName(relation.getAssistantTeacherName());
                                    // Example with formal set to true: class 5 with assistant 0
                                    // and status 1, then classes 7 and 8 with assistant 42, give
                                    // classIds [5], unCHangeClassIds [5], assistantMap {42: [7,
                                    // 8]} and assistantTeaIds [42]. Classes that belong to an
                                    // assistant never enter classIds.
                                    int assistantTeacherId = relation.getAssistantTeacherId();
                                    if (assistantTeacherId == 0) {//无身份老师的班级
                                        classDetails.add(classDetail);
                                        classIds.add(labelId);
                                        if (formal && modifiable) {
                                            unCHangeClassIds.add(labelId);
                                        }
                                    } else {//管理员-助教的班级
                                        if (assistantMap.containsKey(assistantTeacherId)) {
                                            ArrayList<ClassDetail> classDetailList = assistantMap.get(assistantTeacherId);
                                            classDetailList.add(classDetail);
                                        } else {
                                            assistantTeaIds.add(assistantTeacherId);
                                            ArrayList<ClassDetail> classDetailList = new ArrayList<>();
                                            classDetailList.add(classDetail);
                                            assistantMap.put(assistantTeacherId, classDetailList);
                                        }
                                    }

                                } else {//returnmode 1 的 额外班级
                                    // Students embedded in the relation are used as given, without
                                    // a database lookup, and null entries are skipped.
                                    ArrayList<Student> extraStudents = relation.getStudents();
                                    if (!Utils.isListEmpty(extraStudents)) {
                                        int size = extraStudents.size();
                                        for (int i = 0; i < size; i++) {
                                            Student student = extraStudents.get(i);
                                            if (student == null) {
                                                continue;
                                            }
                                            students.add(student);
                                            long userId = student.getUserId();
                                            stuIds.add(userId);
                                            // For these students the lock comes from the
                                            // extra-student list gathered at the start, not from
                                            // this relation's own modifiable status.
                                            if (formal && tempExtraUnChangeStuIds.contains(userId)) {
                                                unChangeStuIds.add(userId);
                                            }
                                        }
                                    }
                                }
                            } else if (type == 0) {//学生
                                // Student relations are looked up locally by label id. stuIds is
                                // not de-duplicated, so an id seen both here and in an extra class
                                // appears twice.
                                Student student = studentDaoHelper.queryStudentByStudentId(labelId);
                                students.add(student);
                                stuIds.add(labelId);
                                if (formal && modifiable) {
                                    unChangeStuIds.add(labelId);
                                }
                            }
                        }
                    }
                }
                // The return value is unused; results travel through the captured lists and the
                // fields.
                return "";
            }

            @Override
            protected void onResult(String result) {
                // callBackRelations is always sent before callBackExtraParameter.
                createClassroomPresenter.callBackRelations(classIds, stuIds, classDetails, students, timeStatus, (intervalTime), invalid);
                createClassroomPresenter.callBackExtraParameter(classroomMode, beginTaskSize, formal, unCHangeClassIds, unChangeStuIds, assistantMap, assistantTeaIds);
            }
        }.execute();
    }

    /**
     * This collects the label ids of entries with type 0 and modifiable status 1, and a null or
     * empty list adds nothing. It appends to the target list without clearing it first.
     */
    private void initTempExtraUnChangeStuIds(ArrayList<ClassDetailRelationResponseBean> tempExtraStudents, ArrayList<Long> tempExtraUnChangeStuIds) {
        if (!Utils.isListEmpty(tempExtraStudents)) {
            for (ClassDetailRelationResponseBean bean : tempExtraStudents) {
                if (bean.getType() == 0 && bean.getModifiableStatus() == 1) {
                    tempExtraUnChangeStuIds.add(bean.getLabelId());
                }
            }
        }
    }

    @Override
    public void queryCheckSelectStudentById(final ArrayList<Long> checkStuIds) {
        new AbstractRxAsyncTask<ArrayList<Student>>() {
            @Override
            protected ArrayList<Student> call() {
                //更新选择的学生的数据，把额外班级关联的学生全部选中
                ArrayList<ClassDetailRelationResponseBean> tempExtraStudents = ClassRoomConfig.getInstance().getTempExtraStudents();
                // Any temporary extra entry whose label id is missing is appended to the caller's
                // list in place and announced with a classroom_edit_stu_change message, whatever
                // the entry's type. For example, checkStuIds [3] with extra labels [3, 9] becomes
                // [3, 9], with one message sent for 9.
                if (tempExtraStudents != null && tempExtraStudents.size() > 0) {
                    for (ClassDetailRelationResponseBean tempExtraStudent : tempExtraStudents) {
                        long labelId = tempExtraStudent.getLabelId();
                        if (!checkStuIds.contains(labelId)) {
                            checkStuIds.add(labelId);
                            ContextMessage.sendMsg("classroom_edit_stu_change", labelId);
                        }
                    }
                }
                ArrayList<Student> studentArrayList = new ArrayList<>();
                // Ids with no local student are left out of the returned list, although they stay
                // in checkStuIds.
                for (long stuId : checkStuIds) {
                    Student student = studentDaoHelper.queryStudentByStudentId(stuId);
                    if (student != null) {
                        studentArrayList.add(student);
                    }
                }
                return studentArrayList;
            }

            @Override
            protected void onResult(ArrayList<Student> students) {
                createClassroomPresenter.callBackStudentList(students);
            }
        }.execute();
    }

    @Override
    public void reloadSubjects() {
        // A progress indicator is shown for the request. It is hidden on both the success and the
        // error path before the presenter hears the outcome.
        CommonDialogHelper.getInstance().showProgress(false);
        FilterItemsAbilitiesHelper.getInstance().requestSubjectOrClassInfo(new FilterItemsAbilitiesHelper.ICallBackSubjectListener() {
            @Override
            public void success() {
                CommonDialogHelper.getInstance().hideProgress();
                createClassroomPresenter.callBackSubjectsSuccess();
            }

            @Override
            public void callBackHasError(int code, String msg) {
                CommonDialogHelper.getInstance().hideProgress();

                createClassroomPresenter.callBackReloadSubjectError(code, msg);
            }
        });
    }
}
