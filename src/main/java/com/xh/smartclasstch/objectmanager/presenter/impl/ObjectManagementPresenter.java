/*
 * Sits between the object management view and ObjectManagementModel. Request methods show a
 * progress dialog where needed and hand the work to the model, and callback methods hide that
 * dialog and forward results or errors to the view. The model is built with this presenter so that
 * it can reach those callbacks. The student ids of the last queried group of type 3 are kept in
 * groupStudentIds, which feeds both the membership change request and the view's reply about
 * already-checked students.
 */
package com.xh.smartclasstch.objectmanager.presenter.impl;

import com.xh.business_module.db.ClassDetail;
import com.xh.business_module.db.Student;
import com.xh.commbean.GroupBean;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.ZhLog;
import com.xh.common.util.ContextMessage;
import com.xh.smartclasstch.objectmanager.model.IObjectManagementModel;
import com.xh.smartclasstch.objectmanager.model.impl.ObjectManagementModel;
import com.xh.smartclasstch.objectmanager.presenter.IObjectManagementPresenter;
import com.xh.smartclasstch.objectmanager.ui.IObjectManagementView;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;

public class ObjectManagementPresenter extends XhBasePresenter<IObjectManagementView> implements IObjectManagementPresenter {
    private IObjectManagementView mObjectManagementView;
    private IObjectManagementModel iObjectManagementModel;
    /**
     * User ids of the members of the most recently queried type 3 group; replaced on each such
     * query and left untouched by queries of other types.
     */
    private ArrayList<Long> groupStudentIds;
    public ObjectManagementPresenter(IObjectManagementView objectManagementView){
        groupStudentIds = new ArrayList<>();
        iObjectManagementModel = new ObjectManagementModel(this);
        this.mObjectManagementView = objectManagementView;
    }

    @Override
    public void getClassList() {
        iObjectManagementModel.getClassAndGroupList();
    }
    public void callBackClassList(ArrayList<GroupBean> classList){
        mObjectManagementView.updateClassList(classList);
    }
    public void queryCallBackStudentList(long groupId, ArrayList<Student> studentArrayList, int groupType){
        ZhLog.log("查询数据:"+(studentArrayList == null ? 0 : studentArrayList.size()));
        CommonDialogHelper.getInstance().hideProgress();
        mObjectManagementView.updateStudentList(groupId,studentArrayList);
        // Only type 3 results, the self-built groups, refresh the recorded ids; the list is
        // cleared first, so a null or empty result leaves it empty rather than stale.
        if(groupType == 3){
            groupStudentIds.clear();
            if(studentArrayList != null && studentArrayList.size() > 0){
                for(Student student : studentArrayList){
                    groupStudentIds.add(Long.valueOf(student.getUserId()));
                }
            }
            ZhLog.log("记录自建组id:"+groupStudentIds.toString());
        }
    }
    public void queryStudentList(long classId, int groupType){
        // An id of 0 means all students: the view's initial queryStudentList(0, 2) goes to
        // queryAll, and the type is dropped.
        if(classId == 0){
            iObjectManagementModel.queryAll();
        }else{
            iObjectManagementModel.queryByGroupId(classId, groupType);
        }
    }
    public void changeStudentList(long groupId, ArrayList<Long> list){
        CommonDialogHelper.getInstance().showProgress(false);
        // The model receives both the recorded current member ids and the new selection; the
        // dialog stays up until a later callback hides it.
        iObjectManagementModel.changeStudentList(groupId, groupStudentIds, list);
    }

    /**
     * 根据分组id 删除分组
     * @param classBuildId
     */
    public void deleteGroupById(long classBuildId) {
        CommonDialogHelper.getInstance().showProgress(false);
        iObjectManagementModel.deleteGroupById(classBuildId);
    }

    public void deleteGroupSuccess() {
        CommonDialogHelper.getInstance().hideProgress();
        mObjectManagementView.deleteGroupSuccess();
    }

    public void deleteGroupError(int code, String msg) {
        CommonDialogHelper.getInstance().hideProgress();
        mObjectManagementView.deleteGroupError(code, msg);
    }

    /**
     * A new group arrives as id 0 and position 0, and a rename as the group's id and adapter
     * position; on success the view tells the two apart by that position.
     */
    public void addBuildSelfGroup(String groupName, long classId, int position) {
        CommonDialogHelper.getInstance().showProgress(false);
        iObjectManagementModel.addBuildSelfGroup(groupName, classId, position);
    }

    public void hideProgress() {
        CommonDialogHelper.getInstance().hideProgress();
    }

    public void doHandleClassDetail(ClassDetail classDetail) {
        // Wraps a newly created group as a self-built entry with zero students, so the view can
        // append it to its group list.
        GroupBean groupBean = new GroupBean();
        groupBean.setGroupId(classDetail.getClassId());
        groupBean.setClassbuildName(classDetail.getClassName());
        groupBean.setGroupType(3);//自建组
        groupBean.setClassbuildStuCount(0);
        mObjectManagementView.addClassDetailToadapter(groupBean);
    }

    public void callBackError(int cde, String msg) {
        CommonDialogHelper.getInstance().hideProgress();
        mObjectManagementView.callBackError(cde, msg);
    }
    public void addOrDeleteStudentSuccess(){
        // Hides no dialog here: this tag makes the view re-query the selected group, and that
        // query's callback hides the progress.
        ContextMessage.sendMsg("cheng_success_updatelist", "");
    }

    public ArrayList<Long> getGroupStudentIds() {
        return groupStudentIds;
    }
}
