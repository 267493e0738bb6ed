/*
 * Screen for creating a classroom or editing an existing one, covering its name, subject, public
 * switch, chosen classes and chosen students. initView wires the views to three grid adapters and
 * picks a mode from the stored classroomId. In edit mode it broadcasts a request for the classroom
 * detail, and in create mode it asks the presenter to set up the subject; in both modes it then
 * loads all classes. Messages from adapters and other screens enter through onMsgEvent and become
 * presenter calls. The presenter answers through the view callbacks, which update the adapters,
 * and it reads the form back through the getters when the confirm button is pressed.
 */
package com.xh.smartclasstch.createclassroom.ui.impl;

import android.graphics.Point;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xh.business_module.db.ClassDetail;
import com.xh.business_module.db.Student;
import com.xh.business_module.log.OperationLogHelper;
import com.xh.business_module.log.ZhLog;
import com.xh.commbean.CheckStuBean;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.InputFilterHelper;
import com.xh.common.util.OneDrawableUnits;
import com.xh.itemdecoration.SpaceItemDecoration;
import com.xh.responsebean.ClassDetailResponseBean;
import com.xh.responsebean.ClassDetailResponseDataBean;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.adapter.TabClassListAdapter;
import com.xh.smartclasstch.adapter.TabSelectListAdapter;
import com.xh.smartclasstch.adapter.TabStudentListAdapter;
import com.xh.smartclasstch.createclassroom.presenter.impl.CreateClassroomPresenter;
import com.xh.smartclasstch.createclassroom.ui.ICreateClassroomView;
import com.xh.smartclasstch.studentmanager.ui.impl.ManageStudentActivity;
import com.xh.xhcore.common.util.XHKeyBoardUtil;
import com.xh.xhcore.common.util.XHSPUtil;

import java.util.ArrayList;

/**
 * 创建或者编辑课堂
 */
public class CreateClassroomActivity extends BaseActivity<ICreateClassroomView, CreateClassroomPresenter> implements ICreateClassroomView, View.OnClickListener, TabStudentListAdapter.IStudentDataChangeListener {

    private TextView tvSubjectName;
    private SwitchCompat switchCompat;
    private RelativeLayout rlChooseClassLayout;
    private RelativeLayout rlChooseStudentLayout;
    private RecyclerView recycleSelectList;
    private EditText etClassRoomName;
    private TextView tvChoiceStudent;
    private TextView tvMakeSure;
    private ImageView ivBack;
    private RecyclerView recycleList;
    private TabClassListAdapter tabClassListAdapter;
    private TabStudentListAdapter tabStuListAdapter;
    private TabSelectListAdapter tabSelectListAdapter;
    private TextView tvisOpen;
    private RecyclerView recycleStuList;
    /**
     * Mirrors the switch state and is what getIsPublic reports; it stays false unless the switch
     * is turned on by the user or by restored detail data.
     */
    private boolean defaultOpen = false;
    /**
     * An empty value means create mode; initView overwrites it from shared preferences, and the
     * presenter reads it through getClassRoomId.
     */
    private String classroomId = "";


    @Override
    public void initView() {
        tvSubjectName = generateFindViewById(R.id.tvSubjectName);
        tvSubjectName.setOnClickListener(CreateClassroomActivity.this);
        switchCompat = generateFindViewById(R.id.switchCompat);
        rlChooseClassLayout = generateFindViewById(R.id.rlChooseClassLayout);
        rlChooseStudentLayout = generateFindViewById(R.id.rlChooseStudentLayout);
        // Must be read before the branch below, because a non-empty id is what selects edit mode.
        classroomId = XHSPUtil.getString("classroomId");
        recycleStuList = generateFindViewById(R.id.recycleStuList);
        tvisOpen = generateFindViewById(R.id.tvisOpen);
        // Keeps defaultOpen and the label's selected state in step with the switch; programmatic
        // setChecked calls during restore also pass through here.
        switchCompat.setOnCheckedChangeListener((compoundButton, b) -> {
            defaultOpen = b;
            tvisOpen.setSelected(b);
        });
        recycleSelectList = generateFindViewById(R.id.recycleSelectList);
        tvMakeSure = generateFindViewById(R.id.tvMakeSure);
        tvChoiceStudent = generateFindViewById(R.id.tvChoiceStudent);
        tvChoiceStudent.setOnClickListener(this);
        tvChoiceStudent.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.create_calssroom_choose_stu_bg, 0.1f));
        tvMakeSure.setOnClickListener(this);
        etClassRoomName = generateFindViewById(R.id.etClassRoomName);
        // The name field's input is restricted by the helper's filter built with the argument 12.
        etClassRoomName.setFilters(InputFilterHelper.getInstance().editFilter(12));
        ivBack = generateFindViewById(R.id.ivBack);
        ivBack.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.comm_blackback_icon));
        ivBack.setOnClickListener(this);
        recycleList = generateFindViewById(R.id.recycleList);
        tabClassListAdapter = new TabClassListAdapter();
        tabStuListAdapter = new TabStudentListAdapter();
        tabStuListAdapter.setStudentDataChangeListener(this);
        tabSelectListAdapter = new TabSelectListAdapter();
        // Students are shown four per row, while the class and selected-class grids below use
        // three per row.
        recycleStuList.setLayoutManager(new GridLayoutManager(CreateClassroomActivity.this, 4));
        recycleList.setLayoutManager(new GridLayoutManager(CreateClassroomActivity.this, 3));
        recycleList.addItemDecoration(new SpaceItemDecoration(6, 12));
        recycleStuList.addItemDecoration(new SpaceItemDecoration(6, 12));
        recycleSelectList.setLayoutManager(new GridLayoutManager(CreateClassroomActivity.this, 3));
        recycleSelectList.addItemDecoration(new SpaceItemDecoration(6, 12));
        recycleList.setAdapter(tabClassListAdapter);
        recycleSelectList.setAdapter(tabSelectListAdapter);
        recycleStuList.setAdapter(tabStuListAdapter);
        // Item animations are turned off on the selected-class and student grids, so their updates
        // redraw without animation.
        recycleSelectList.setItemAnimator(null);
        recycleStuList.setItemAnimator(null);
        // Edit mode labels the button as an update and broadcasts a detail request; the reply is
        // handled by the get_classroom_detail_editinfo branch of onMsgEvent.
        if (!TextUtils.isEmpty(classroomId)) { //编辑课堂
            tvMakeSure.setText("更新");
            ZhLog.operLogToSave("更新课堂操作:课堂id-->" + classroomId);
            ContextMessage.sendMsg("notifi_send_classroomdetail", "");
        } else {
            presenter.initSubject();
        }
        // Runs in both modes, so the full class list is available for picking whether creating or
        // editing.
        presenter.getAllClassList();
    }

    //创建P层的方法
    @Override
    public CreateClassroomPresenter initPresenter() {
        return new CreateClassroomPresenter(this);
    }


    @Override
    public int getLayoutResId() {
        return R.layout.teacher_create_classroom_activity;
    }

    /**
     * Network changes are ignored here; the click handlers check the network status at the moment
     * of each click instead.
     */
    @Override
    protected void netWorkChange(boolean netWorkState, int netCode) {

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvMakeSure://创建课堂或者更新课堂
                OperationLogHelper.getInstance().startOperationLogService("创建课堂");
                // The request only goes out when the base class reports a network connection, and
                // the keyboard is closed first.
                if (getHasNoNetWorkStatus() != true) {
                    XHKeyBoardUtil.closeKeybord(etClassRoomName, CreateClassroomActivity.this);//关闭软键盘
                    presenter.createClassRoom();
                }
                break;
            case R.id.tvSubjectName://选择学科
                presenter.showSubjectLists();
                break;
            case R.id.tvChoiceStudent://选择学生
                if (getHasNoNetWorkStatus() != true) {
                    // The student picker reports its result back as the
                    // call_back_select_stulist_action message.
                    ManageStudentActivity.launcher(this, ManageStudentActivity.class, null);
                }
                break;
            case R.id.ivBack://返回
                XHKeyBoardUtil.closeKeybord(etClassRoomName, CreateClassroomActivity.this);//关闭软键盘
                finish();
                break;
        }
    }

    @Override
    public void onMsgEvent(String key, Object info) {
        super.onMsgEvent(key, info);
        // Keys are compared by string and info is cast per key, so a payload of an unexpected type
        // throws ClassCastException.
        if (key.equals("item_add_data")) {//添加班级
            presenter.addNewSelect(info);
        } else if (key.equals("item_remove_data")) {//删除选中的班级
            presenter.deleteSelectItem(info);
        } else if (key.equals("tab_has_select_remove_item")) {  //移除的数据
            presenter.removeSelectItem(info);
        } else if (key.equals("get_classroom_detail_editinfo")) { //编辑课堂
            if (info != null) {
                ClassDetailResponseBean classroomDetail = (ClassDetailResponseBean) info;
                ClassDetailResponseDataBean data = classroomDetail.getData();
                if (data != null) {
                    // 恢复数据
                    etClassRoomName.setText(data.getClassroomName());
                    presenter.recoveryClassroom(data);
                    // Only the value 1 turns the switch on; any other value leaves the default off
                    // state.
                    if (data.getIsPublic() == 1) {
                        defaultOpen = true;
                        switchCompat.setChecked(true);
                        tvisOpen.setSelected(true);
                    }
                    presenter.resumeRelations(classroomDetail);
                }
            }
        } else if (key.equals("call_back_select_stulist_action")) {//选择学生返回数据
            // Unchecked cast: the list of student ids becomes the adapter's checked set first, and
            // the presenter is then asked to look those ids up.
            ArrayList<Long> studentList = (ArrayList<Long>) info;
            tabStuListAdapter.setHasCheckIds(studentList);
            ((CreateClassroomPresenter) (presenter)).queryCheckSelectStudentById(studentList);
            ZhLog.log("选择的学生:" + studentList.toString());
        } else if (key.equals("send_to_studentlist_hascheck_action")) {//发送已选学生的id
            // Answers a request for the current checked student ids, echoing the incoming info as
            // a tag so the receiver can match the reply.
            CheckStuBean checkStuBean = new CheckStuBean();
            checkStuBean.setTag(info.toString());
            checkStuBean.setIds(tabStuListAdapter.getHasCheckIds());
            ContextMessage.sendMsg("get_has_check_student_ids", checkStuBean);
        } else if (key.equals("classroom_edit_stu_change")) { //课堂学生变化
            // The cast unboxes a Long, so a null or non-Long payload throws here.
            long stuid = (long) info;
            tabStuListAdapter.addExitCheckId(stuid);
        }
    }

    /**
     * 加载选择的班级的数据
     *
     * @param classDetailList
     */
    @Override
    public void updateClassDetailList(ArrayList<ClassDetail> classDetailList) {
        tabClassListAdapter.addData(classDetailList);
    }


    /**
     * 加载选择学生的数据
     *
     * @param classDetailStu
     */
    @Override
    public void updateStudentList(ArrayList<Student> classDetailStu) {
        tabStuListAdapter.setNewData(classDetailStu);
        // The presenter receives the item count and uses it to decide the student section's
        // visibility; every path that changes a list passes the count in the same way.
        presenter.setViewGroupVisible(tabStuListAdapter.getItemCount(), rlChooseStudentLayout);
    }

    /**
     * 更新选择的班级
     *
     * @param classDetail
     */
    @Override
    public void addToAddAdapterNewData(ClassDetail classDetail) {
        tabSelectListAdapter.addData(classDetail);
        presenter.setViewGroupVisible(tabSelectListAdapter.getItemCount(), rlChooseClassLayout);
    }

    @Override
    public void removeItemSelectAdapter(String tag, long classId) {
        // Removes the selected-class entry by tag and id, then re-evaluates the class section from
        // the remaining count.
        tabSelectListAdapter.remoreBean(tag, classId);
        presenter.setViewGroupVisible(tabSelectListAdapter.getItemCount(), rlChooseClassLayout);
    }

    @Override
    public void removeUpdateClassAdapter(long classId, int lastPosition) {
        tabClassListAdapter.removeDate(classId, lastPosition);
        // Visibility here is driven by the selected-class adapter's count, not by the adapter that
        // was just changed.
        presenter.setViewGroupVisible(tabSelectListAdapter.getItemCount(), rlChooseClassLayout);
    }

    @Override
    public void removeUpdateStudentAdapter(long studentId, int lastPosition) {
        tabStuListAdapter.removeDate(studentId, lastPosition);
    }


    @Override
    public String getClassName() {
        // Surrounding whitespace is trimmed, so a name typed as only spaces comes back as an empty
        // string.
        return etClassRoomName.getText().toString().trim();
    }

    @Override
    public String getClassRoomId() {
        return classroomId;
    }

    @Override
    public boolean getIsPublic() {
        return defaultOpen;
    }

    /**
     * 获取选择的班级
     *
     * @return
     */
    @Override
    public ArrayList<Long> getCheckClassIdList() {
        return tabClassListAdapter.getCheckClassIds();
    }

    /**
     * 获取学生的id
     *
     * @return
     */
    @Override
    public ArrayList<Long> getCheckStudentIdList() {
        // Returns the adapter's own list object rather than a copy built here.
        ArrayList<Long> hasCheckIds = tabStuListAdapter.getHasCheckIds();
        return hasCheckIds;
    }

    @Override
    public void checkoutFailure(String errorInfo) {
        showToast(errorInfo);
    }


    /**
     * 创建成功
     */
    @Override
    public void callBackCreateSuccess() {
        // Closing the screen on success is the only exit after a create or update.
        finish();
    }

    /**
     * 创建失败
     *
     * @param errorCode
     * @param erroInfo
     */
    @Override
    public void callBackCreateError(int errorCode, String erroInfo) {
        HttpCallBackHandleHelper.getInstance().showErrorToast(errorCode, erroInfo);
    }

    /**
     * 恢复数据
     *
     * @param clazzIds
     * @param studentIds
     * @param classDetailList
     * @param classDetailStu
     */
    @Override
    public void callBackRelations(ArrayList<Long> clazzIds, ArrayList<Long> studentIds, ArrayList<ClassDetail> classDetailList, ArrayList<Student> classDetailStu) {
        // Any exception is logged and swallowed; because students are restored first, a failure
        // there skips restoring the classes.
        try {
            // An empty id list leaves that adapter untouched; for example, a classroom with two
            // classes and no students restores only the class section.
            if (studentIds.size() > 0) {
                tabStuListAdapter.setNewData(classDetailStu);
                tabStuListAdapter.setHasCheckIds(studentIds);
                presenter.setViewGroupVisible(tabStuListAdapter.getItemCount(), rlChooseStudentLayout);
            }
            if (clazzIds.size() > 0) {
                tabSelectListAdapter.setNewData(classDetailList);
                // The full class adapter is given the checked ids, so the classes already in the
                // classroom show as selected there.
                tabClassListAdapter.setCheckClassIds(clazzIds);
                presenter.setViewGroupVisible(tabSelectListAdapter.getItemCount(), rlChooseClassLayout);
            }
        } catch (Exception e) {
            ZhLog.log("异常:" + e.getMessage());
        }

    }

    /**
     * 获取标签view
     *
     * @return
     */
    @Override
    public TextView getTvSubjectName() {
        return tvSubjectName;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 数据变化的回调
     */
    @Override
    public void studentDataChange() {
        // Called by the student adapter whenever its data changes, so the student section's
        // visibility follows the adapter's count.
        presenter.setViewGroupVisible(tabStuListAdapter.getItemCount(), rlChooseStudentLayout);
    }

    /**
     * A static field shared by every instance, holding the raw screen coordinates of the most
     * recent touch-down.
     */
    public static Point point = new Point();

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // Only ACTION_DOWN updates the point; move and up events leave the recorded position
            // unchanged.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                point.x = (int) ev.getRawX();
                point.y = (int) ev.getRawY();
            }
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when dispatching throws, in which case the event is reported as not
        // handled.
        return false;
    }
}
