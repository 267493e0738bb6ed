/*
 * Mediates between the create or edit classroom screen and its model. Request methods such as
 * getAllClassList check that a view is attached, show progress and delegate to
 * CreateClassroomModel. That model is built with this presenter and reports back through the
 * callBack methods, which forward results to the view or broadcast them with
 * ContextMessage.sendMsg. The presenter also owns the chosen subject code, where -1 means none is
 * chosen and blocks createClassRoom. That code is set by recoveryClassroom, initSubject or the
 * subject popup menu, all drawing on FilterItemsAbilitiesHelper's ability list. Two helpers prune
 * ClassRoomConfig's temporary extra-student list by user id.
 */
package com.xh.smartclasstch.createclassroom.presenter.impl;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;

import com.xh.app.TeacherApplication;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.ClassDetail;
import com.xh.business_module.db.ClassDetailRelationResponseBean;
import com.xh.business_module.db.Student;
import com.xh.business_module.menu.FilterGeneralMenu;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.communits.FilterItemsAbilitiesHelper;
import com.xh.responsebean.ClassDetailResponseBean;
import com.xh.responsebean.ClassDetailResponseDataBean;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.responsebean.FilterItem;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.createclassroom.helper.CreateClassroomTimeManager;
import com.xh.smartclasstch.createclassroom.model.ICreateClassroomModel;
import com.xh.smartclasstch.createclassroom.model.impl.CreateClassroomModel;
import com.xh.smartclasstch.createclassroom.presenter.ICreateClassroomPresenter;
import com.xh.smartclasstch.createclassroom.ui.ICreateClassroomView;
import com.xh.smartclasstch.createclassroom.ui.impl.BaseCreateClassActivity;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class CreateClassroomPresenter extends XhBasePresenter<ICreateClassroomView> implements ICreateClassroomPresenter {
    /**
     * View reference passed to the constructor, which every view call in this class goes through;
     * mViewIsNull instead checks the base class's mView field.
     */
    public ICreateClassroomView createClassroomView;
    public ICreateClassroomModel createClassroomModel;
    /**
     * Subject popup, rebuilt on each call to realShowSubjectsChoose.
     */
    private FilterGeneralMenu xhGeneralMenu = null;
    /**
     * Index of the subject highlighted when the popup opens; -1 when several subjects exist and
     * none is chosen yet.
     */
    private int defaultPosition = 0;
    /**
     * Code of the chosen subject, sent with createClassRoom; -1 means not chosen.
     */
    private int subject = -1;

    public CreateClassroomPresenter(ICreateClassroomView createClassroomView) {
        this.createClassroomView = createClassroomView;
        // The model receives this presenter so it can call the callBack methods when its work
        // finishes.
        createClassroomModel = new CreateClassroomModel(this);
    }

    @Override
    public void getAllClassList(boolean isCreateFromDesktop) {
        if (mViewIsNull()) {
            return;
        }
        // Stored because callBackClassList must know whether a progress indicator was shown here
        // before it hides one.
        this.isEditFromDesk = isCreateFromDesktop;
        if (!isCreateFromDesktop) {
            createClassroomView.showProgress();
        }
        createClassroomModel.getAllClassList();
    }

    @Override
    public void getPreSetClassDetail(String classId) {
        if (mViewIsNull()) {
            return;
        }
        createClassroomView.showProgress();
        createClassroomModel.getPreSetClassDetail(classId);

    }

    @Override
    public void callBackClassRoomDetail(ClassDetailResponseBean classDetailResponseBean) {
        if (mViewIsNull()) {
            return;
        }
        createClassroomView.hideProgress();
        // Only a response with data updates the preset duration, but the response is broadcast
        // below even when it is null.
        if (null != classDetailResponseBean && null != classDetailResponseBean.getData()) {
            //从接口中获取预设教室设置的时长
            ClassRoomConfig.getInstance().setPreSetClassTimeLong(classDetailResponseBean.getData().getTimeLength());
        }
        // Listeners registered for this message key receive the raw response, null included.
        ContextMessage.sendMsg("get_classroom_detail_editinfo", classDetailResponseBean);
    }

    @Override
    public void callBackClassRoomDetailError(int code, String msg, String errorCode) {
        if (mViewIsNull()) {
            return;
        }
        createClassroomView.hideProgress();
        createClassroomView.showGetDetailErr();
    }

    @Override
    public void callBackClassList(ArrayList<ClassDetail> classDetails) {
        if (mViewIsNull()) {
            return;
        }
        if (!isEditFromDesk) {
            createClassroomView.hideProgress();
        }
        createClassroomView.updateClassDetailList(classDetails);
    }

    @Override
    public void callBackStudentList(ArrayList<Student> students) {
        if (mViewIsNull()) {
            return;
        }
        createClassroomView.updateStudentList(students);
    }

    @Override
    public void addNewSelect(Object object) {
        if (mViewIsNull()) {
            return;
        }
        if (null != object) {
            // The caller must pass a ClassDetail; any other type fails this cast with a
            // ClassCastException.
            ClassDetail classDetail = (ClassDetail) object;
            createClassroomView.addToAddAdapterNewData(classDetail);
        }
    }

    /**
     * 删除选中条目
     */
    @Override
    public void deleteSelectItem(Object object) {
        if (mViewIsNull()) {
            return;
        }
        if (object != null) {
            ClassDetail classDetail = (ClassDetail) object;
            // Identifies the entry to drop by the category key "class" plus the class id.
            createClassroomView.removeItemSelectAdapter("class", classDetail.getClassId());
        }
    }

    @Override
    public void removeSelectItem(Object object) {
        if (mViewIsNull()) {
            return;
        }
        if (null != object) {
            ClassDetail classDetail = (ClassDetail) object;
            // Passes the adapter position kept on the ClassDetail along with its id, so the view
            // can update that row.
            createClassroomView.removeUpdateClassAdapter(classDetail.getClassId(), classDetail.getAdapterPosition());
        }
    }

    @Override
    public void createClassRoom(String classRoomType) {
        // Stops with a prompt whenever no subject has been chosen; initSubject resets the code to
        // -1 when several subjects exist.
        if(subject == -1){
            ToastUtils.showShort("请选择科目");
            return;
        }
        // Nothing is sent unless the time manager's config accepts the current create time.
        if (CreateClassroomTimeManager.getInstance().config.checkCreateTime()) {
            String classRoomName = createClassroomView.getClassName();
            ArrayList<Long> checkClassIdList = createClassroomView.getCheckClassIdList();
            ArrayList<Long> checkStudentIdList = createClassroomView.getCheckStudentIdList();
            List<Integer> assistantList = createClassroomView.getAssistants();
            createClassroomView.showProgress("false");
            createClassroomModel.createClassRoom(createClassroomView.getClassRoomId(), classRoomName, createClassroomView.getIsPublic(),
                    checkClassIdList, checkStudentIdList,subject,
                    createClassroomView.getClassroomMode(), classRoomType, assistantList);
        }
    }

    @Override
    public void callBackCreateSuccess(ClassRoomDetail classRoomDetail) {
        if (mViewIsNull()) {
            return;
        }
        createClassroomView.hideProgress();
        // A new classroom is broadcast as created; an edited one first has its today state and
        // start times reconciled with ClassRoomConfig.
        if (!classRoomDetail.isUpdate()) {
            ContextMessage.sendMsg("create_classroom_success", classRoomDetail);
        } else {
            //创建教室时的日期和修改后的日期是否为今日不一致时，更新今日状态
            boolean isToday = ClassRoomConfig.getInstance().isToday();
            // A consume status of 1 is read as the edited classroom now being today's.
            boolean isTodayUpdate = classRoomDetail.getClassroomConsumeStatus() == 1;
            // Example: the config says today (true) but the edit gives status 0, so the two
            // differ. The detail then gets the current folder id and addNum false, and the
            // config's today flag becomes false.
            if (isToday != (isTodayUpdate)) {
                classRoomDetail.setFolderId(ClassRoomConfig.getInstance().getFolderId());
                classRoomDetail.setAddNum(!isToday);
                ClassRoomConfig.getInstance().setIsToday(isTodayUpdate);
            }
            // Records the start time held before this edit, then stores the new one, so listeners
            // of classroom_edit_success can compare both.
            classRoomDetail.setOldStartTime(ClassRoomConfig.getInstance().getStartTime());
            ClassRoomConfig.getInstance().setStartTime(classRoomDetail.getStartTime());
            ContextMessage.sendMsg("classroom_edit_success", classRoomDetail);
        }
        createClassroomView.callBackCreateSuccess();
    }

    @Override
    public void callBackCreateError(int errCode, String errorMsg) {
        if (mViewIsNull()) {
            return;
        }
        createClassroomView.hideProgress();
        createClassroomView.callBackCreateError(errCode, errorMsg);
    }

    @Override
    public void resumeRelations(ClassDetailResponseBean classDetailResponseBean) {
        if (mViewIsNull()) {
            return;
        }
        createClassroomView.showProgress();
        createClassroomModel.resumeRelations(classDetailResponseBean);
    }

    @Override
    public void recoveryClassroom(ClassDetailResponseDataBean classDetailResponseDataBean) {
        if(mViewIsNull()){
            return;
        }
        // The restored subject code is kept even when the lookup below finds no matching item.
        subject = classDetailResponseDataBean.getSubject();
        // The lambda's second parameter shadows the subject field and is the text shown. A
        // position of -1 means the code is not in the ability list.
        FilterItemsAbilitiesHelper.getInstance().getFilterItemByCode(subject, (position, subject) -> {
            if(position == -1){
                // With several abilities, initSubject resets subject to -1 and discards the
                // restored code. With exactly one, it takes that ability's code instead.
                initSubject();
            } else {
                defaultPosition = position;
                createClassroomView.getTvSubjectName().setText(subject);
            }
        });
    }

    @Override
    public void callBackRelations(ArrayList<Long> classIds, ArrayList<Long> stuIds, ArrayList<ClassDetail> classDetails, ArrayList<Student> students, int classCount, long createdTimeLong, int ableEdit) {
        if (mViewIsNull()) {
            return;
        }
        createClassroomView.hideProgress();
        createClassroomView.callBackRelations(classIds, stuIds, classDetails, students, classCount, createdTimeLong, ableEdit);
    }

    @Override
    public void callBackExtraParameter(int classMode, int xhStudentClass, boolean classRoomType, ArrayList<Long> list
            , ArrayList<Long> studentLongList, LinkedHashMap<Integer, ArrayList<ClassDetail>> classSelectListHashMap,
                                       ArrayList<Integer> assistants) {
        if (mViewIsNull()) {
            return;
        }
        createClassroomView.callBackExtraParameter(classMode, xhStudentClass, classRoomType, list, studentLongList, classSelectListHashMap, assistants);
    }

    @Override
    public void queryCheckSelectStudentById(ArrayList<Long> checkStudentIds) {
        createClassroomModel.queryCheckSelectStudentById(checkStudentIds);
    }

    @Override
    public void setViewGroupVisible(int mode, RelativeLayout rlStudents) {
        // Example: mode View.VISIBLE hides rlStudents (GONE), while INVISIBLE or GONE shows it.
        rlStudents.setVisibility(mode == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showSubjectLists() {
        if(mViewIsNull()){
            return;
        }
        ArrayList<FilterItem> abilities = FilterItemsAbilitiesHelper.getInstance().getAbilities();
        // An empty or missing ability list triggers a reload whose result arrives in
        // callBackSubjectsSuccess.
        if (Utils.isListEmpty(abilities)) {
            reloadSubjects();
        } else {
            if (abilities.size() == 1) {
                // With a single subject nothing is opened, because initSubject or initOneSubject
                // has already shown it without a dropdown icon.
                HLog.v(getClass().getSimpleName(),"启动接口有1个科目信息，已经展示，无需选择！");
            } else {
                HLog.v(getClass().getSimpleName(),"启动接口有多个科目信息，弹框供用户选择！");
                realShowSubjectsChoose();
            }
        }
    }

    private void reloadSubjects() {
        // When the quick-click helper intercepts the call, it is dropped, so rapid repeated taps
        // do not start several reloads.
        if (QuickClickCheckHelper.getInstance().interceptLongQuickClickEvent()) {
            return;
        }
        HLog.v(getClass().getSimpleName(),"启动时没有科目信息，重新去获取！");
        createClassroomModel.reloadSubjects();
    }

    @Override
    public void callBackSubjectsSuccess() {
        // Reads the ability list again after the model's reload and picks one of three outcomes: a
        // toast for none, automatic selection for one, or the popup for several.
        ArrayList<FilterItem> abilities = FilterItemsAbilitiesHelper.getInstance().getAbilities();
        if (Utils.isListEmpty(abilities)) {
            ToastUtils.showShort("暂无科目");
            HLog.i(getClass().getSimpleName(),"通过接口未获取到科目");
        } else {
            if (abilities.size() == 1) {
                HLog.i(getClass().getSimpleName(),"通过接口获取到1个科目");
                initOneSubject();
            } else {
                HLog.i(getClass().getSimpleName(),"通过接口获取到多个科目");
                realShowSubjectsChoose();
            }
        }
    }

    @Override
    public void callBackReloadSubjectError(int code, String msg) {
        // The error message from the model is shown to the user as is.
        ToastUtils.showShort(msg);
    }

    private void realShowSubjectsChoose() {
        // The subject label stays selected while the popup is open; both the item-selected and
        // dismiss callbacks clear it.
        createClassroomView.getTvSubjectName().setSelected(true);
        //科目筛选的popupwindow初始化
        xhGeneralMenu = new FilterGeneralMenu(Utils.getContext(), createClassroomView.getTvSubjectName());
        ArrayList<FilterItem> abilities = FilterItemsAbilitiesHelper.getInstance().getAbilities();
        // The popup opens with defaultPosition highlighted, which may be -1 when nothing has been
        // chosen yet.
        xhGeneralMenu.initData(abilities, defaultPosition);
        xhGeneralMenu.setOnItemSelectedListener(new FilterGeneralMenu.OnItemSelectedListener() {
            @Override
            public void itemSelected(int pos, FilterItem filterItem) {
                CreateClassroomPresenter.this.defaultPosition = pos;
                // Choosing an item updates both the highlighted index and the subject code that
                // createClassRoom sends.
                CreateClassroomPresenter.this.subject = filterItem.getCode();
                CreateClassroomPresenter.this.createClassroomView.getTvSubjectName().setSelected(false);
                CreateClassroomPresenter.this.createClassroomView.getTvSubjectName().setText(filterItem.getContent());
            }

            @Override
            public void onDialogDismiss() {
                CreateClassroomPresenter.this.createClassroomView.getTvSubjectName().setSelected(false);
            }
        });
        // The popup is placed at the position stored in the activity's static point field.
        xhGeneralMenu.show(BaseCreateClassActivity.point);
    }

    @Override
    public void initSubject() {
        ArrayList<FilterItem> abilities = FilterItemsAbilitiesHelper.getInstance().getAbilities();
        // Does nothing when no view is attached or the ability list is empty; showSubjectLists
        // handles that case by reloading.
        if(mViewIsNull() || Utils.isListEmpty(abilities)){
            return;
        }
        if (abilities.size() == 1) {
            initOneSubject();
        } else {
            // With several subjects, a dropdown icon is added to the label and both the index and
            // the code are cleared, so the user must pick one before creating.
            Drawable drawable = TeacherApplication.teacherApplication.getResources().getDrawable(R.drawable.choice_limit_selected_bg_selector);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//必须设置图片大小，否则不显示
            createClassroomView.getTvSubjectName().setCompoundDrawables(null, null, drawable, null);
            defaultPosition = -1;
            subject = -1;
            createClassroomView.getTvSubjectName().setHint("请选择科目");
        }
    }

    private void initOneSubject() {
        defaultPosition = 0;
        // Assumes the ability list holds at least one item; both callers check this first.
        FilterItem filterItem = FilterItemsAbilitiesHelper.getInstance().getAbilities().get(0);
        subject = filterItem.getCode();
        createClassroomView.getTvSubjectName().setText(filterItem.getContent());
        // Removes the dropdown icon, since a single subject leaves nothing to choose.
        createClassroomView.getTvSubjectName().setCompoundDrawables(null, null, null, null);
    }

    /**
     * Checks the base class's mView field rather than createClassroomView, so view calls are
     * skipped once no view is attached there.
     */
    public boolean mViewIsNull() {
        return mView == null;
    }


    /**
     * Read by callBackClassList; set only in getAllClassList.
     */
    private boolean isEditFromDesk;

    /**
     * Removes from ClassRoomConfig's temporary extra students the first entry whose label id
     * equals the student's user id. Objects that are not a Student are ignored.
     */
    public void removeFromTempExtraStu(Object object) {
        if (object instanceof Student) {
            Student student = (Student) object;
            long userId = student.getUserId();
            ArrayList<ClassDetailRelationResponseBean> tempExtraStudents = ClassRoomConfig.getInstance().getTempExtraStudents();
            if (!Utils.isListEmpty(tempExtraStudents)) {
                // The copy is iterated so the original list can be changed during the loop without
                // a ConcurrentModificationException from the ArrayList iterator.
                ArrayList<ClassDetailRelationResponseBean> classDetailRe = new ArrayList<>(tempExtraStudents);
                for (ClassDetailRelationResponseBean bean : classDetailRe) {
                    if (bean.getLabelId() == userId) {
                        tempExtraStudents.remove(bean);
                        // Only the first match is removed; any later duplicates stay.
                        break;
                    }
                }
            }
        }
    }

    /**
     * Unlike removeFromTempExtraStu, this removes every temporary extra student whose label id is
     * in the given list of user ids, duplicates included.
     */
    public void removeFromTempExtraStus(Object object) {
        if (object instanceof ArrayList) {
            // The cast is unchecked: only the ArrayList type is tested, not the element type.
            ArrayList<Long> tempStudents = (ArrayList<Long>) object;
            if (!Utils.isListEmpty(tempStudents)) {
                ArrayList<ClassDetailRelationResponseBean> tempExtraStudents = ClassRoomConfig.getInstance().getTempExtraStudents();
                if (!Utils.isListEmpty(tempExtraStudents)) {
                    // The loop runs over a copy so removals from the shared list are safe during
                    // iteration.
                    ArrayList<ClassDetailRelationResponseBean> classDetailRelationResponseBeans = new ArrayList<>(tempExtraStudents);
                    for (ClassDetailRelationResponseBean bean : classDetailRelationResponseBeans) {
                        if (tempStudents.contains(bean.getLabelId())) {
                            tempExtraStudents.remove(bean);
                        }
                    }
                }
            }
        }
    }


}
