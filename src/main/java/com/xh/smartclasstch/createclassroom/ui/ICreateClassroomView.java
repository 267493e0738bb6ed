/*
 * The view side of the create/edit classroom screen. It has push methods that fill or trim the
 * class, student, selected-class and assistant lists, and getters that read the form's name, id,
 * public flag, checked ids, assistants and mode. It also has callbacks that report create success
 * or failure and restore an existing classroom's relations and extra settings.
 */
package com.xh.smartclasstch.createclassroom.ui;

import android.widget.TextView;

import com.xh.business_module.db.ClassDetail;
import com.xh.business_module.db.Student;
import com.xh.xhcore.common.base.IBaseView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public interface ICreateClassroomView extends IBaseView {

    void updateClassDetailList(ArrayList<ClassDetail> classDetailList);

    void updateStudentList(ArrayList<Student> res);

    void addToAddAdapterNewData(ClassDetail bean);

    /**
     * The position comes first as a String and the id second as a long, the reverse of the two
     * removeUpdate methods below.
     */
    void removeItemSelectAdapter(String position, long bean);

    void removeUpdateClassAdapter(long bean, int position);

    void removeUpdateStudentAdapter(long bean, int position);

    String getClassName();

    String getClassRoomId();
    boolean getIsPublic();

    ArrayList<Long> getCheckClassIdList();

    ArrayList<Long> getCheckStudentIdList();

    void checkoutFailure(String err);

    void callBackCreateSuccess();

    void callBackCreateError(int code, String message);

    /**
     * Restores an edited classroom: the checked class and student ids with their matching objects,
     * plus the schedule fields timeStatus, intervalTime and invalid.
     */
    void callBackRelations(ArrayList<Long> classIds, ArrayList<Long> checkStudentIds, ArrayList<ClassDetail> checkSelects, ArrayList<Student> checkStudents, int timeStatus, long intervalTime, int invalid);

    void showGetDetailErr();

    TextView getTvSubjectName();

    void callBackExtraParameter(int animationtype, int classupgradestatus, boolean squishResidue, ArrayList<Long> scheduleRestIds, ArrayList<Long> studentConfigIdList, LinkedHashMap<Integer, ArrayList<ClassDetail>> checkAssistantsBeans, ArrayList<Integer> checkAssistantIds);

    List<Integer> getAssistants();

    /**
     * 获取课堂模式
     */
    int getClassroomMode();
}
