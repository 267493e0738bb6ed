/*
 * Declares the presenter contract for the screen that creates or edits a classroom. Request
 * methods such as getAllClassList, getPreSetClassDetail, resumeRelations, createClassRoom and
 * queryCheckSelectStudentById ask the model for data or actions. The model answers through the
 * matching callBack methods, which pass results or errors on to the view. Other methods handle the
 * selected class and student items, the subject choice and the visibility of the student area.
 */
package com.xh.smartclasstch.createclassroom.presenter;

import android.widget.RelativeLayout;

import com.xh.business_module.db.ClassDetail;
import com.xh.business_module.db.Student;
import com.xh.responsebean.ClassDetailResponseBean;
import com.xh.responsebean.ClassDetailResponseDataBean;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.xhcore.common.base.IBasePresenter;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public interface ICreateClassroomPresenter extends IBasePresenter {
    /**
     * Loads a preset classroom's details by id; the result or error comes back through
     * callBackClassRoomDetail or callBackClassRoomDetailError.
     */
    void getPreSetClassDetail(String programClassId);

    /**
     * The flag says whether the screen was opened from the desktop, and the implementation uses it
     * to decide whether a progress indicator is shown and hidden.
     */
    void getAllClassList(boolean isCreateFromDesktop);

    void callBackClassRoomDetail(ClassDetailResponseBean classDetailResponseBean);

    void callBackClassRoomDetailError(int code, String msg, String errorCode);

    void callBackClassList(ArrayList<ClassDetail> classDetails);

    void callBackStudentList(ArrayList<Student> students);

    /**
     * 添加当前选择的对象
     */
    void addNewSelect(Object object);

    void deleteSelectItem(Object object);

    void removeSelectItem(Object object);

    void createClassRoom(String classRoomType);

    void callBackCreateSuccess(ClassRoomDetail classRoomDetail);

    void callBackCreateError(int errCode, String errorMsg);

    void resumeRelations(ClassDetailResponseBean classDetailResponseBean);

    void recoveryClassroom(ClassDetailResponseDataBean dataBean);

    /**
     * Delivers the restored relations of an existing classroom: selected ids, their detail
     * objects, the class count, the creation time and an edit permission value.
     */
    void callBackRelations(ArrayList<Long> classIds, ArrayList<Long> stuIds, ArrayList<ClassDetail> classDetails,
            ArrayList<Student> students, int classCount, long createdTimeLong, int ableEdit);

    void callBackExtraParameter(int classMode, int xhStudentClass, boolean classRoomType, ArrayList<Long> list,
            ArrayList<Long> studentLongList, LinkedHashMap<Integer, ArrayList<ClassDetail>> classSelectListHashMap,
            ArrayList<Integer> assistants);

    void queryCheckSelectStudentById(ArrayList<Long> longArrayList);

    /**
     * The implementation shows rlStudents only when mode is not View.VISIBLE, so the student area
     * and the view that mode belongs to swap places.
     */
    void setViewGroupVisible(int mode, RelativeLayout rlStudents);

    void callBackSubjectsSuccess();

    void callBackReloadSubjectError(int code, String msg);

    void initSubject();

    void showSubjectLists();
}
