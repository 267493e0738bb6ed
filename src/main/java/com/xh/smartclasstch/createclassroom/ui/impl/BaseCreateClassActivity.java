/*
 * Base activity for creating or editing a classroom. initView runs a fixed sequence: it reads the
 * folder id and the ClassRoomConfig classroom id, finds views, sets visibility, chooses create or
 * edit mode by whether that id is empty, builds four list adapters, wires listeners and requests
 * the class list. Clicks and bus events from onMsgEvent go to the presenter, and results come back
 * through the ICreateClassroomView methods implemented here, which update adapters, the head count
 * and section visibility. Time selection is off unless a subclass makes canChooseTime return true;
 * then the shared CreateClassroomTimeManager supplies the begin and end times shown in
 * tvChooseDate.
 */
package com.xh.smartclasstch.createclassroom.ui.impl;

import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.ClassDetail;
import com.xh.business_module.db.Student;
import com.xh.commbean.CheckStuBean;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.DateUtils;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.InputFilterHelper;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.itemdecoration.SpaceItemDecoration;
import com.xh.responsebean.ClassDetailResponseBean;
import com.xh.responsebean.ClassDetailResponseDataBean;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.adapter.AssistantListAdapter;
import com.xh.smartclasstch.adapter.TabClassListAdapter;
import com.xh.smartclasstch.adapter.TabSelectListAdapter;
import com.xh.smartclasstch.adapter.TabStudentListAdapter;
import com.xh.smartclasstch.createclassroom.helper.CreateClassroomTimeManager;
import com.xh.smartclasstch.createclassroom.presenter.impl.CreateClassroomPresenter;
import com.xh.smartclasstch.createclassroom.ui.ICreateClassroomView;
import com.xh.smartclasstch.studentmanager.ui.impl.ManageStudentActivity;
import com.xh.xhcore.common.util.XHKeyBoardUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Acts as its own click listener, student-list change listener and time-manager callback, and
 * passes itself as the view to the presenter it creates in initPresenter.
 */
public class BaseCreateClassActivity extends BaseActivity<ICreateClassroomView, CreateClassroomPresenter> implements ICreateClassroomView, View.OnClickListener, TabStudentListAdapter.IStudentDataChangeListener, CreateClassroomTimeManager.ICallBackChooseDateAndTimeListener {

    public static final int ITEM_SPACE_SIZE = 6;
    /**
     * Column count for the three grid lists (classes, students, selected classes); the assistant
     * list uses a vertical LinearLayoutManager instead.
     */
    public static final int LINE_ITEM_COUNT = 2;
    /**
     * 触屏坐标点，主要用于记录手指的最后一次落点，用于弹窗控制位置
     */
    public static Point point = new Point();

    /**
     * 间隔时间范围
     */
    public static long MAX_INTERVAL_TIME = 600;
    /**
     * Set from the singleton getInstance in findView, so it is null before findView runs;
     * onDestroy null-checks it for that reason.
     */
    protected CreateClassroomTimeManager createClassroomTimeManager;
    /**
     * 课堂名称
     */
    protected EditText etClassRoomName;
    private RecyclerView recycleList;
    private RecyclerView recycleSelectList;
    private ImageView ivBack;
    protected TextView tvSubjectName, tvChooseDate;
    protected TextView tvChoiceStudent;
    protected CheckBox checkOpen;
    protected TextView tvisOpen;
    protected SwitchCompat switchCompat;
    private RelativeLayout rlChooseStudentLayout;
    private RelativeLayout rlChooseClassLayout;
    private RecyclerView recycleStuList;
    protected TabClassListAdapter tabClassListAdapter;
    protected TabStudentListAdapter tabStuListAdapter;
    protected TabSelectListAdapter tabSelectListAdapter;
    protected TextView remainClass;
    protected TextView classTimeTitle;
    protected TextView subjectNameTitle;
    /**
     * Backs getIsPublic. It starts false, so a new classroom is not public unless the box is
     * ticked, and it follows the checkbox listener and an edit restore with isPublic == 1.
     */
    private boolean defaultOpen = false;
    /**
     * 课堂Id
     */
    protected String classroomId = "";
    private TextView tvShowTitle;
    private TextView tvCountNumber;
    private TextView tvAssistCountNumber;
    private RecyclerView recycleAssistant;
    private AssistantListAdapter assistantListAdapter;
    /**
     * 是否是编辑
     */
    private boolean isEdit;
    private RelativeLayout rlAssistantLayout;
    /**
     * 文件夹ID
     */
    private String folderID;
    private TextView tvMakeSure;
    /**
     * Restored by callBackRelations together with intervalTime and invalid, and reset to 0 in
     * onDestroy.
     */
    protected int timeStatus = 0;
    /**
     * 上课间隔
     */
    protected long intervalTime;
    /**
     * 若是顺延-每周特定日期（开始周）
     */
    protected int invalid;
    /**
     * 临时课堂验证 班级id信息
     */
    protected ArrayList<Long> classIds;
    /**
     * 区域表示
     */
    private View tvChinaArea;
    /**
     * 课时时长
     */
    private int classTimeLong;

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes tvChooseDate from the shared time manager whenever the activity returns from
        // the stopped state; does nothing while time choice is disabled.
        if (canChooseTime()) {
            setChooseTime();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only with time choice enabled: hides the region hint when isInEasternEightZones reports
        // UTC+8 and shows it otherwise.
        if (canChooseTime()) {
            if (tvChinaArea != null) {
                tvChinaArea.setVisibility(isInEasternEightZones() ? View.GONE : View.VISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        timeStatus = 0;
        // The time manager is an app-wide singleton, so its state outlives this activity unless it
        // is cleared before super.onDestroy.
        if (createClassroomTimeManager != null) {
            createClassroomTimeManager.clear();
        }
        super.onDestroy();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.teacher_create_classroom_activity;
    }

    @Override
    public CreateClassroomPresenter initPresenter() {
        return new CreateClassroomPresenter(this);
    }


    @Override
    public void initView() {
        // Order matters: getIntentData sets classroomId before doCreateOrEditInitEvent tests it,
        // findView fills the fields that later steps use, and initAdapter must precede
        // initListener, which registers on tabStuListAdapter.
        getIntentData();
        findView();
        initVisible();
        doCreateOrEditInitEvent();
        initAdapter();
        initListener();
        initData();
    }

    /**
     * 获取传递过来的数据
     */
    protected void getIntentData() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // The bundle is optional; without it folderID stays null and is passed as null to
        // createClassRoom.
        if (bundle != null) {
            //文件夹ID
            folderID = bundle.getString("create_course_folder_id");
        }
        // The classroom id comes from ClassRoomConfig, not the intent; a null or empty id selects
        // create mode, because TextUtils.isEmpty treats both as empty.
        classroomId = ClassRoomConfig.getInstance().getClassRoomId();
    }

    protected void findView() {
        createClassroomTimeManager = CreateClassroomTimeManager.getInstance();
        tvShowTitle = (TextView) generateFindViewById(R.id.tvShowTitle);
        tvSubjectName = (TextView) generateFindViewById(R.id.tvSubjectName);
        switchCompat = (SwitchCompat) generateFindViewById(R.id.switchCompat);
        rlChooseClassLayout = (RelativeLayout) generateFindViewById(R.id.rlChooseClassLayout);
        rlChooseStudentLayout = (RelativeLayout) generateFindViewById(R.id.rlChooseStudentLayout);
        rlAssistantLayout = (RelativeLayout) generateFindViewById(R.id.rlAssistantLayout);

        recycleAssistant = (RecyclerView) generateFindViewById(R.id.recycleAssistant);
        recycleStuList = (RecyclerView) generateFindViewById(R.id.recycleStuList);
        tvisOpen = (TextView) generateFindViewById(R.id.tvisOpen);
        checkOpen = (CheckBox) generateFindViewById(R.id.check_open);
        tvChoiceStudent = (TextView) generateFindViewById(R.id.tvChoiceStudent);
        tvChooseDate = (TextView) generateFindViewById(R.id.tvChooseDate);
        tvMakeSure = (TextView) generateFindViewById(R.id.tvMakeSure);
        // Kept as a plain View because only its visibility is ever toggled.
        tvChinaArea = generateFindViewById(R.id.tv_not_chine_area);
        etClassRoomName = (EditText) generateFindViewById(R.id.etClassRoomName);
        ivBack = (ImageView) generateFindViewById(R.id.ivBack);
        recycleList = (RecyclerView) generateFindViewById(R.id.recycleList);
        remainClass = (TextView) generateFindViewById(R.id.remain_class_txt);
        classTimeTitle = (TextView) generateFindViewById(R.id.class_time_title);
        subjectNameTitle = (TextView) generateFindViewById(R.id.class_name_subject);
        classTimeTitle.setSelected(true);
        subjectNameTitle.setSelected(true);
        tvCountNumber = (TextView) generateFindViewById(R.id.tvCountNumber);
        recycleStuList = (RecyclerView) generateFindViewById(R.id.recycleStuList);
        rlChooseStudentLayout = (RelativeLayout) generateFindViewById(R.id.rlChooseStudentLayout);
        recycleSelectList = (RecyclerView) generateFindViewById(R.id.recycleSelectList);
        rlChooseClassLayout = (RelativeLayout) generateFindViewById(R.id.rlChooseClassLayout);
        tvChoiceStudent.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.create_calssroom_choose_stu_bg, 0.1f));
        ivBack.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.comm_blackback_icon));
        // Caps the classroom name at 50 characters; getClassName also trims surrounding
        // whitespace.
        etClassRoomName.setFilters(InputFilterHelper.getInstance().getLengthFilter(50));
        tvAssistCountNumber = (TextView) generateFindViewById(R.id.tvAssistCountNumber);
    }

    /**
     * 初始化布局显示控制信息
     */
    protected void initVisible() {
        // Both the time title and the date field follow canChooseTime, so the base screen hides
        // the time row.
        classTimeTitle.setVisibility(canChooseTime() ? View.VISIBLE : View.GONE);
        tvChooseDate.setVisibility(canChooseTime() ? View.VISIBLE : View.GONE);
    }


    /**
     * 初始化RV区域相应Adapter
     */
    protected void initAdapter() {
        // Each grid uses LINE_ITEM_COUNT columns and SpaceItemDecoration(ITEM_SPACE_SIZE, 12); the
        // assistant list below uses a first spacing argument of 0.
        tabClassListAdapter = new TabClassListAdapter();
        recycleList.setLayoutManager(new GridLayoutManager(this, LINE_ITEM_COUNT));
        recycleList.addItemDecoration(new SpaceItemDecoration(ITEM_SPACE_SIZE, 12));
        recycleList.setAdapter(tabClassListAdapter);
        tabStuListAdapter = new TabStudentListAdapter();
        recycleStuList.setLayoutManager(new GridLayoutManager(this, LINE_ITEM_COUNT));
        recycleStuList.addItemDecoration(new SpaceItemDecoration(ITEM_SPACE_SIZE, 12));
        recycleStuList.setAdapter(tabStuListAdapter);
        //防止刷新
        recycleStuList.setItemAnimator(null);

        tabSelectListAdapter = new TabSelectListAdapter();
        recycleSelectList.setLayoutManager(new GridLayoutManager(this, LINE_ITEM_COUNT));
        recycleSelectList.addItemDecoration(new SpaceItemDecoration(ITEM_SPACE_SIZE, 12));
        recycleSelectList.setAdapter(tabSelectListAdapter);
        //防止刷新
        recycleSelectList.setItemAnimator(null);

        recycleAssistant.setLayoutManager(new LinearLayoutManager(this));
        assistantListAdapter = new AssistantListAdapter();
        recycleAssistant.addItemDecoration(new SpaceItemDecoration(0, 12));
        recycleAssistant.setAdapter(assistantListAdapter);
    }

    /**
     * 新建或者编辑课堂初始化
     */
    private void doCreateOrEditInitEvent() {
        // A non-empty classroomId means edit: the button and title switch to edit wording, the
        // edit is logged, doEditClassInitEvent runs and isEdit is set. Otherwise the title shows
        // create wording and doCreateInitEvent runs.
        if (!TextUtils.isEmpty(classroomId)) {
            tvMakeSure.setText("保存编辑");
            tvShowTitle.setText("编辑课堂");
            ZhLog.operLogToSave("更新课堂操作:课堂id-->" + classroomId);
            doEditClassInitEvent();
            isEdit = true;
        } else {
            // 新建课堂
            tvShowTitle.setText("创建课堂");
            doCreateInitEvent();
        }
    }

    /**
     * 编辑课堂初始化逻辑
     */
    protected void doEditClassInitEvent() {
        // Subclasses overriding this hook keep the edit button text and log entry by calling
        // super.
        tvMakeSure.setText("保存编辑");
        ZhLog.operLogToSave("更新课堂操作:课堂id-->" + classroomId);
    }

    /**
     * 创建课堂初始化逻辑
     */
    protected void doCreateInitEvent() {
        //快捷方式进入课堂初始化（需要初始化学科类型）
        presenter.initSubject();
    }


    protected void initListener() {
        // The time listener is registered only when time choice is enabled; the other listeners
        // are always wired.
        if (canChooseTime()) {
            createClassroomTimeManager.setCallBackChooseDateAndTimeListener(this);
        }
        tvSubjectName.setOnClickListener(this);
        // Keeps defaultOpen in step with the box, including the setChecked(true) made during an
        // edit restore.
        checkOpen.setOnCheckedChangeListener((buttonView, isChecked) -> {
            defaultOpen = isChecked;
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        });
        tvChoiceStudent.setOnClickListener(this);
        tvMakeSure.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tabStuListAdapter.setStudentDataChangeListener(this);
    }

    protected void initData() {
        presenter.getAllClassList(false);
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Taps that QuickClickCheckHelper intercepts are dropped, but the tracking call at the end
        // still runs for every click.
        if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            if (i == R.id.ivBack) {
                XHKeyBoardUtil.closeKeybord(etClassRoomName, this);
                finish();
            } else if (i == R.id.tvMakeSure) {//点击确认
                // Creating and picking students need a network; with none, this method does
                // nothing for the tap.
                if (!getHasNoNetWorkStatus()) {
                    XHKeyBoardUtil.closeKeybord(etClassRoomName, this);
                    // Hides the keyboard before the presenter reads the form and submits with
                    // folderID, which may be null.
                    presenter.createClassRoom(folderID);
                }
            } else if (i == R.id.tvChoiceStudent) {//选择学生
                if (!getHasNoNetWorkStatus()) {
                    ManageStudentActivity.launcher(BaseCreateClassActivity.this, ManageStudentActivity.class, null);
                }
            } else if (i == R.id.tvSubjectName) {//点击学科
                onSubjectClick();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 学科点击事件
     */
    protected void onSubjectClick() {
        // Subclasses override onSubjectClick to replace the presenter's subject list.
        presenter.showSubjectLists();
    }


    public void countNumber() {
        // Total = sum of getMemberNum over selected classes plus the students in
        // tabStuListAdapter, e.g. classes of 30 and 25 with 3 students shows 共58人.
        int count = 0;
        for (ClassDetail resBean : tabSelectListAdapter.getData()) {
            count += resBean.getMemberNum();
        }
        int studentSize = tabStuListAdapter.getData().size();
        count += studentSize;
        tvCountNumber.setText("共" + count + "人");
    }


    @Override
    public void onMsgEvent(String event, Object obj) {
        // Events are matched by name. Every selection add or remove is followed by countNumber so
        // the total stays current; assistant removal updates its own counter and section instead.
        super.onMsgEvent(event, obj);
        if (event.equals("item_add_data")) {
            presenter.addNewSelect(obj);
            countNumber();
        } else if (event.equals("item_remove_data")) {
            presenter.deleteSelectItem(obj);
            countNumber();
        } else if (event.equals("tab_delete_assistant_item")) {
            tvAssistCountNumber.setText("共" + assistantListAdapter.getData().size() + "人");
            presenter.setViewGroupVisible(assistantListAdapter.getData().size(), rlAssistantLayout);
        } else if (event.equals("tab_has_select_remove_item")) {
            presenter.removeSelectItem(obj);
            countNumber();
        } else if (TextUtils.equals("item_remove_stu_data", event)) {
            presenter.removeFromTempExtraStu(obj);
            countNumber();
        } else if (TextUtils.equals("item_remove_stus_data", event)) {
            presenter.removeFromTempExtraStus(obj);
            countNumber();
        } else if (event.equals("get_classroom_detail_editinfo")) {
            if (obj != null) {
                // Cast without a type check, so this event must carry a ClassDetailResponseBean;
                // only isPublic == 1 ticks the box, and other values leave it as it was.
                ClassDetailResponseBean data = (ClassDetailResponseBean) obj;
                ClassDetailResponseDataBean bean = data.getData();
                if (bean != null) {
                    etClassRoomName.setText(bean.getClassroomName());
                    presenter.recoveryClassroom(bean);
                    if (bean.getIsPublic() == 1) {
                        defaultOpen = true;
                        checkOpen.setChecked(true);
                    }
                    //恢复上课周期等信息
                    presenter.resumeRelations(data);
                }
            }
        } else if (event.equals("call_back_select_stulist_action")) {
            // Unchecked cast: the payload must be an ArrayList<Long> of chosen student ids. They
            // become the adapter's checked set before the presenter looks up those students.
            ArrayList<Long> checkStudentIds = (ArrayList<Long>) obj;
            tabStuListAdapter.setHasCheckIds(checkStudentIds);
            //进行一次选中学生的查找
            presenter.queryCheckSelectStudentById(checkStudentIds);
        } else if (event.equals("send_to_studentlist_hascheck_action")) {
            // Replies on get_has_check_student_ids with the sender's tag (obj.toString()), the ids
            // now checked and the ids that cannot be unchecked.
            CheckStuBean mCheckStuBean = new CheckStuBean();
            mCheckStuBean.setTag(obj.toString());
            //现在选中
            mCheckStuBean.setIds(tabStuListAdapter.getHasCheckIds());
            //进入时候就选中，只用于判断不可取消
            mCheckStuBean.setUnChangeIds(tabStuListAdapter.getUnChangeClassIds());
            ContextMessage.sendMsg("get_has_check_student_ids", mCheckStuBean);
        } else if (event.equals("classroom_edit_stu_change")) {
            // Unboxing, so obj must be a non-null Long.
            long studentId = (Long) obj;
            tabStuListAdapter.addExitCheckId(studentId);
        }
    }


    @Override
    public void updateClassDetailList(ArrayList<ClassDetail> classDetailList) {
        // Appends rather than replaces, so each call adds to the class grid.
        tabClassListAdapter.addData(classDetailList);
    }

    @Override
    public void updateStudentList(ArrayList<Student> res) {
        // Replaces the student list, then refreshes the head count and lets the presenter show or
        // hide the student section by item count.
        tabStuListAdapter.setNewData(res);
        countNumber();
        presenter.setViewGroupVisible(tabStuListAdapter.getItemCount(), rlChooseStudentLayout);
    }


    @Override
    public void addToAddAdapterNewData(ClassDetail bean) {
        tabSelectListAdapter.addData(bean);
        presenter.setViewGroupVisible(tabSelectListAdapter.getItemCount(), rlChooseClassLayout);
    }

    @Override
    public void removeItemSelectAdapter(String position, long bean) {
        // position stays a String and goes unchanged to removeBean.
        tabSelectListAdapter.removeBean(position, bean);
        presenter.setViewGroupVisible(tabSelectListAdapter.getItemCount(), rlChooseClassLayout);
    }

    @Override
    public void removeUpdateClassAdapter(long bean, int position) {
        tabClassListAdapter.removeDate(bean, position);
        // The selected-class section's visibility is judged from tabSelectListAdapter's count, not
        // from the class grid just changed.
        presenter.setViewGroupVisible(tabSelectListAdapter.getItemCount(), rlChooseClassLayout);
    }

    @Override
    public void removeUpdateStudentAdapter(long bean, int position) {
        // Only the adapter changes here; the head count and section visibility are not refreshed.
        tabStuListAdapter.removeDate(bean, position);
    }

    @Override
    public String getClassName() {
        // Trimmed, so a name of only spaces comes back empty.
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

    @Override
    public ArrayList<Long> getCheckClassIdList() {
        // Checked class ids live in the class grid adapter, while checked student ids live in the
        // student adapter.
        return tabClassListAdapter.getCheckClassIds();
    }

    @Override
    public ArrayList<Long> getCheckStudentIdList() {
        return tabStuListAdapter.getHasCheckIds();
    }

    @Override
    public void checkoutFailure(String err) {
        showToast(err);
    }

    @Override
    public void callBackCreateSuccess() {
        // A classTimeLong of 0 means callBackDate never supplied a duration, so the stored value
        // is left unchanged.
        if (classTimeLong != 0) {
            ClassRoomConfig.getInstance().setClassTimeLong(classTimeLong);
        }
        finish();
    }

    @Override
    public void callBackCreateError(int code, String message) {
        HttpCallBackHandleHelper.getInstance().showErrorToast(code, message);
    }

    @Override
    public void callBackRelations(ArrayList<Long> classIds, ArrayList<Long> checkStudentIds, ArrayList<ClassDetail> checkSelects, ArrayList<Student> checkStudents,
                                  int timeStatus, long intervalTime, int invalid) {
        // A failure while restoring is only logged; e.g. a null list throws at size(), which skips
        // every later step, including the field assignments.
        try {
            // An empty id list leaves its adapters and section as they were.
            if (checkStudentIds.size() > 0) {
                tabStuListAdapter.setNewData(checkStudents);
                tabStuListAdapter.setOldCheckIds(checkStudentIds);
                presenter.setViewGroupVisible(tabStuListAdapter.getItemCount(), rlChooseStudentLayout);
            }

            if (classIds.size() > 0) {
                tabSelectListAdapter.setNewData(checkSelects);
                tabClassListAdapter.setCheckClassIds(classIds);
                presenter.setViewGroupVisible(tabSelectListAdapter.getItemCount(), rlChooseClassLayout);
            }
            // Runs before the schedule fields are assigned, so setChooseTime relies only on the
            // time manager, not on these values.
            resumeCheckTime();
            this.intervalTime = intervalTime;
            this.classIds = classIds;
            //周期三个属性
            this.timeStatus = timeStatus;
            this.invalid = invalid;
            // setTitleSelected is an empty hook here; subclasses can act once the restored fields
            // are set.
            setTitleSelected();
            countNumber();
        } catch (Exception e) {
            ZhLog.log("异常:" + e.getMessage());
        }
    }

    /**
     * 恢复选择的时间(在加载完数据后)
     */
    protected void resumeCheckTime() {
        if (canChooseTime()) {
            setChooseTime();
        }
    }

    protected void setTitleSelected() {
    }

    @Override
    public void showGetDetailErr() {
    }

    @Override
    public TextView getTvSubjectName() {
        return tvSubjectName;
    }

    @Override
    public void callBackExtraParameter(int animationtype, int classupgradestatus, boolean squishResidue, ArrayList<Long> scheduleRestIds,
                                       ArrayList<Long> studentConfigIdList, LinkedHashMap<Integer, ArrayList<ClassDetail>> checkAssistantsBeans, ArrayList<Integer> checkAssistantIds) {
        // Fills the assistant list from the id list and its map of ClassDetail lists keyed by
        // Integer, then shows 共N人 and lets the presenter show or hide the section by the id count.
        assistantListAdapter.setMapData(checkAssistantsBeans);
        assistantListAdapter.setNewData(checkAssistantIds);
        tvAssistCountNumber.setText("共" + assistantListAdapter.getData().size() + "人");
        presenter.setViewGroupVisible(checkAssistantIds.size(), rlAssistantLayout);
        //其他参数暂时不解析

    }

    @Override
    public List<Integer> getAssistants() {
        return assistantListAdapter.getData();
    }

    @Override
    public void studentDataChange() {
        // Reached through IStudentDataChangeListener, which initListener registers on the student
        // adapter.
        presenter.setViewGroupVisible(tabStuListAdapter.getItemCount(), rlChooseStudentLayout);
    }

    /**
     * 重写以获取触屏坐标
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionevent) {
        try {
            int mAction = motionevent.getAction();
            // Only ACTION_DOWN updates the static point, with raw screen coordinates; since point
            // is static, the latest touch in any instance overwrites it.
            if (mAction == MotionEvent.ACTION_DOWN) {
                point.x = (int) motionevent.getRawX();
                point.y = (int) motionevent.getRawY();
            }
            return super.dispatchTouchEvent(motionevent);
        } catch (Exception err) {
            err.printStackTrace();
        }
        // If dispatching throws, the stack trace is printed and the event is reported as not
        // handled.
        return false;
    }

    @Override
    protected void netWorkChange(boolean isConnected, int netType) {

    }

    /**
     * 选择时间回调
     *
     * @param startDate
     * @param endDate
     */
    @Override
    public void callBackDate(Date startDate, Date endDate, int classTimeLong) {
        // The duration is stored even when time choice is disabled, and callBackCreateSuccess
        // saves it to ClassRoomConfig.
        this.classTimeLong = classTimeLong;
        if (canChooseTime()) {
            setChooseTime();
        }
    }

    @Override
    public void clearSelectTime() {
        if (canChooseTime()) {
            setChooseTime();
        }
    }

    /**
     * 设置选择时间
     */
    public void setChooseTime() {
        long lastBeginTime = CreateClassroomTimeManager.getInstance().getLastBeginTime();
        long lastEndTime = CreateClassroomTimeManager.getInstance().getLastEndTime();
        // Text is built only when both times are positive; otherwise the field is cleared.
        if (lastBeginTime > 0 && lastEndTime > 0) {
            HLog.v("ClassRoomTimePickerDialog", "时间校验回显开始时间：" + lastBeginTime);
            HLog.v("ClassRoomTimePickerDialog", "时间校验回显结束时间：" + lastEndTime);
            Date updateBeginDate = new Date(lastBeginTime);
            Date updateEndDate = new Date(lastEndTime);
            String week = DateUtils.getWeekOfDate(updateBeginDate);
            String time = DateUtils.getDate2SStr2(updateBeginDate);
            String time2 = DateUtils.getHourAndMinutes(updateBeginDate);
            String time3 = DateUtils.getHourAndMinutes(updateEndDate);
            String time4 = time2 + "~" + time3;
            // Fills class_time_show_format with the begin date, its weekday and the begin~end
            // hour-minute range, in that order.
            String context = String.format(getString(R.string.class_time_show_format), time, week, time4);
            HLog.v("ClassRoomTimePickerDialog", "页面显示时间:" + context);
            tvChooseDate.setText(context);
        } else {
            tvChooseDate.setText("");
        }
    }

    /**
     * 是否是东八区
     *
     * @return
     */
    public boolean isInEasternEightZones() {
        Calendar cal = Calendar.getInstance();
        // Subtracts the raw zone offset from now, so the difference divided by 3600000 gives the
        // offset in hours, e.g. 28800000 / 3600000 = 8 for UTC+8. ZONE_OFFSET excludes daylight
        // saving, and integer division drops fractions, so UTC+8:45 also gives 8.
        cal.add(Calendar.MILLISECOND, -cal.get(Calendar.ZONE_OFFSET));
        long tempTime = cal.getTimeInMillis();
        long deltTime = System.currentTimeMillis() - tempTime;
        boolean isEightZone = deltTime / 3600000 == 8;
        return isEightZone;
    }

    /**
     * 是否可以选择时间
     *
     * @return
     */
    protected boolean canChooseTime() {
        // False in the base class. The display, refresh and listener steps all check it, so a
        // subclass turns on the whole time flow by returning true.
        return false;
    }

    @Override
    public int getClassroomMode() {
        // Mode 0 in the base class; subclasses return their own classroom mode.
        return 0;
    }
}
