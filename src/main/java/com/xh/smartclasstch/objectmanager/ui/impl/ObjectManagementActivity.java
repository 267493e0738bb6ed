/*
 * Runs the object management screen, with a group list on one side and a letter-indexed student
 * list on the other. Startup loads the groups through the presenter, and updateClassList then asks
 * for all students. Picking a group stores it in defaultGroupBean and queries its students. Groups
 * are added, renamed and deleted through dialogs and the presenter. Membership is edited in
 * ManageStudentActivity, and the message tags exchanged for that are handled in onMsgEvent. The
 * edit and delete buttons appear only for groups of type 3.
 */
package com.xh.smartclasstch.objectmanager.ui.impl;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.business_module.db.ClassDetail;
import com.xh.business_module.db.Student;
import com.xh.commbean.CheckStuBean;
import com.xh.commbean.GroupBean;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.dialog.CommonNewInstanceInputDialogHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.widget.XHWaveSideBar;
import com.xh.itemdecoration.SimplePaddingDecoration;
import com.xh.itemdecoration.TitleItemDecoration;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.adapter.ObjectManagerClassRoomAdapter;
import com.xh.smartclasstch.adapter.StudentSortListAdapter;
import com.xh.smartclasstch.objectmanager.presenter.impl.ObjectManagementPresenter;
import com.xh.smartclasstch.objectmanager.ui.IObjectManagementView;
import com.xh.smartclasstch.studentmanager.ui.impl.ManageStudentActivity;

import java.util.ArrayList;

/**
 * 对象管理界面
 */
public class ObjectManagementActivity extends BaseActivity<IObjectManagementView, ObjectManagementPresenter> implements IObjectManagementView, View.OnClickListener, ObjectManagerClassRoomAdapter.ISelfBuiltGroupListener {
    private RelativeLayout rlNoDatalayout;
    /**
     * Values of currentTag that tell groupOper whether the input dialog was opened to add a group
     * or to rename one.
     */
    private static final String ADD_NEW_GROUP_TAG = "add_new_group_tag";
    private static final String UPDATE_GROUP_TAG = "update_group_tag";

    private RecyclerView recycleClassList;
    private ImageView ivPressBack;
    private EditText etSelfBuiltName;
    private View alertView = null;
    private TextView tvShowTitle;
    private TextView tvShowNoStuInfo;
    private ImageView ivEdit;
    private ImageView ivDelete;
    /**
     * Set by addGroup or updateGroupName just before their dialog opens; while it is still empty,
     * groupOper does nothing.
     */
    private String currentTag = "";

    /**
     * The group being renamed, captured when the rename dialog opens.
     */
    private GroupBean editingGroupBean;
    /**
     * The selected group, set by selectItem; while it is null, the no-student prompt and the
     * delete button do nothing.
     */
    private GroupBean defaultGroupBean;

    @Override
    public int getLayoutResId() {
        return R.layout.teacher_object_management_activity;
    }

    @Override
    public void initView() {
        rlNoDatalayout = generateFindViewById(R.id.rlNoDatalayout);
        tvShowTitle = generateFindViewById(R.id.tvShowTitle);
        ivEdit = generateFindViewById(R.id.ivEdit);
        ivDelete = generateFindViewById(R.id.ivDelete);

        ivEdit.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.teacher_edit_icon));
        ivDelete.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.teacher_delete_icon));

        ivEdit.setOnClickListener(this);
        ivDelete.setOnClickListener(this);

        tvShowNoStuInfo = generateFindViewById(R.id.tvShowNoStuInfo);
        String colorValue = Utils.getString(R.string.online_person_color);
        // The hint is built as HTML so that its trailing edit link takes its color from the
        // online_person_color resource.
        tvShowNoStuInfo.setText(Html.fromHtml("暂无学生 <font color='"+colorValue+"' size='24'>去编辑></font>"));

        tvShowNoStuInfo.setOnClickListener(this);
        alertView = LayoutInflater.from(this).inflate(R.layout.teacher_selfbuiltgroup_dialog, null);

        etSelfBuiltName = alertView.findViewById(R.id.etSelfBuiltName);
        objectManagerClassRoomAdapter = new ObjectManagerClassRoomAdapter(null);
        objectManagerClassRoomAdapter.setSelfBuiltGroupListener(this);
        recycleClassList = generateFindViewById(R.id.recycleClassList);
        recycleClassList.setLayoutManager(new LinearLayoutManager(Utils.getContext()));
        recycleClassList.setAdapter(objectManagerClassRoomAdapter);

        ivPressBack = generateFindViewById(R.id.ivPressBack);
        ivPressBack.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.comm_press_back_icon));
        ivPressBack.setOnClickListener(this);

        mSideBar = (XHWaveSideBar) findViewById(R.id.sideBar);
        mSideBar.setOnTouchLetterChangeListener(new XHWaveSideBar.OnTouchLetterChangeListener() {
            @Override
            public void onLetterChange(String letter) {
                // Maps the touched letter to the first row of its section; -1 means no student
                // falls under that letter, so the list stays where it is.
                int position = mAdapter.getPositionForSection(letter.charAt(0));
                if (position != -1) {
                    manager.scrollToPositionWithOffset(position, 0);
                }
            }
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.rv);
        manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new StudentSortListAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mDecoration = new TitleItemDecoration(this);
        mRecyclerView.addItemDecoration(mDecoration);
        mRecyclerView.addItemDecoration(new SimplePaddingDecoration(this));
        // Loading starts only after both adapters exist, because the group callback fills the
        // group adapter and then triggers the student query.
        presenter.getClassList();
    }

    @Override
    public ObjectManagementPresenter initPresenter() {
        return new ObjectManagementPresenter(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivPressBack) {
            finish();
        } else if (id == R.id.tvShowNoStuInfo) {
            // This action and the other non-back actions run only when getHasNoNetWorkStatus()
            // returns false.
            if (!getHasNoNetWorkStatus()) {
                if (defaultGroupBean == null) {
                    return;
                }

                // Only type 3 groups may have their members edited; any other type shows a toast
                // and stops.
                if (defaultGroupBean.getGroupType() != 3) {
                    ToastUtils.showShort("行政班不能编辑");
                    return;
                }
                ManageStudentActivity.launcher(ObjectManagementActivity.this, ManageStudentActivity.class, null);
            }
        } else if (id == R.id.ivDelete) {
            if (!getHasNoNetWorkStatus()) {
                if (defaultGroupBean == null) {
                    return;
                }
                String colorValue = Utils.getString(R.string.online_person_color);
                CommonNewInstanceDialogHelper.getInstance().setTitle("删除分组")
                        .setMsgContent(String.format("确定删除 <font color='"+colorValue+"'>%s</font> 吗?", defaultGroupBean.getClassbuildName()))
                        .setFirstButtonText("取消").setSecButtonText("确定")
                        .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                            @Override
                            public void firstButtonClick() {

                            }

                            @Override
                            public void secButtonClick() {
                                // Deletes whichever group is selected at the moment the confirm
                                // button is pressed.
                                presenter.deleteGroupById(defaultGroupBean.getGroupId());
                            }
                        }).show();
            }
        } else if (id == R.id.ivEdit) {
            if (!getHasNoNetWorkStatus()) {
                //编辑学生信息
                ManageStudentActivity.launcher(ObjectManagementActivity.this, ManageStudentActivity.class, null);

            }
        }
    }

    /**
     * Handles the name from the shared input dialog. Adding sends id 0 and position 0. Renaming
     * sends the edited group's id and adapter position, e.g. renaming the entry at position 2
     * sends (name, its id, 2). A success message with position 0 is later treated as a new group.
     */
    public void groupOper(String buildSelfGroupName) {
        if (ADD_NEW_GROUP_TAG.equals(currentTag)) {
            presenter.addBuildSelfGroup(buildSelfGroupName, 0, 0);
        } else if (UPDATE_GROUP_TAG.equals(currentTag)) {
            if (editingGroupBean == null) {
                return;
            }
            presenter.addBuildSelfGroup(buildSelfGroupName, editingGroupBean.getGroupId(), editingGroupBean.getAdapterPosition());
        }
    }

    @Override
    public void addGroup() {
        if (!getHasNoNetWorkStatus()) {
            // Set before the dialog shows, so that groupOper, run on confirm, takes the add
            // branch.
            currentTag = ADD_NEW_GROUP_TAG;
            CommonNewInstanceInputDialogHelper.getInstance().setTitle("添加自建组")
                    .setMsgContent("").setFirstButtonText("取消")
                    .setSecButtonText("确定")
                    .setCallBackListener(new CommonNewInstanceInputDialogHelper.IDialogButtonOnClickListener() {
                        @Override
                        public void secButtonClick(String buildSelfGroupName) {
                            groupOper(buildSelfGroupName);
                        }

                        @Override
                        public void firstButtonClick() {

                        }
                    }).show();
        }
    }

    @Override
    public void selectItem(int pos, long classId, GroupBean groupBean) {
        //学生信息需要重新更新
        this.defaultGroupBean = groupBean;
        // The student query carries the group's own id and type; for type 3 it also refreshes the
        // presenter's recorded member ids.
        presenter.queryStudentList(groupBean.getGroupId(), groupBean.getGroupType());
        // 更新当前组名
        tvShowTitle.setText(groupBean.getClassbuildName());
        if (groupBean.getGroupType() == 3) {
            ivEdit.setVisibility(View.VISIBLE);
            ivDelete.setVisibility(View.VISIBLE);
        } else {
            ivEdit.setVisibility(View.GONE);
            ivDelete.setVisibility(View.GONE);
        }
    }


    @Override
    public void updateGroupName(GroupBean groupBean) {
        if (!getHasNoNetWorkStatus()) {
            currentTag = UPDATE_GROUP_TAG;
            // Kept so that groupOper can send this group's id and adapter position once the new
            // name is confirmed.
            editingGroupBean = groupBean;
            //需要更新分组的名称
            CommonNewInstanceInputDialogHelper.getInstance().setTitle("更新自建组")
                    .setMsgContent(groupBean.getClassbuildName()).setFirstButtonText("取消")
                    .setSecButtonText("更新")
                    .setCallBackListener(new CommonNewInstanceInputDialogHelper.IDialogButtonOnClickListener() {
                        @Override
                        public void secButtonClick(String buildSelfGroupName) {
                            groupOper(buildSelfGroupName);
                        }

                        @Override
                        public void firstButtonClick() {

                        }
                    }).show();
        }
    }


    @Override
    public void updateStudentList(long groupId, ArrayList<Student> studentArrayList) {
        // A null or empty result sets the selected group's count to zero in the group list and
        // shows the no-data layout. It then returns before the title, decoration and student
        // adapter are touched.
        if (studentArrayList == null || studentArrayList.size() <= 0) {
            if (defaultGroupBean != null) {
                objectManagerClassRoomAdapter.updateItemStudentCount(defaultGroupBean.getGroupId(), 0);
            }
            this.rlNoDatalayout.setVisibility(View.VISIBLE);
            return;
        }
        // For group id 0, the id used when asking for all students, the title comes from the first
        // entry of the group list.
        if (groupId == 0L) {
            initTitle();
        }
        if (this.defaultGroupBean != null) {
            //更新标题
            tvShowTitle.setText(defaultGroupBean.getClassbuildName());
            // Shows the fresh member count in the group list, e.g. 30 returned students set that
            // group's count to 30.
            objectManagerClassRoomAdapter.updateItemStudentCount(this.defaultGroupBean.getGroupId(), studentArrayList.size());

        }
        this.rlNoDatalayout.setVisibility(View.GONE);
        // The section decoration and the student adapter receive the same list, after the no-data
        // layout has been hidden.
        mDecoration.update(studentArrayList);
        mAdapter.updateList(studentArrayList);

    }

    @Override
    public void deleteGroupSuccess() {
        if (defaultGroupBean != null) {
            //找到id对应的adpater 然后删除掉
            objectManagerClassRoomAdapter.removeItemById(this.defaultGroupBean.getGroupId());
            // After the removal, the selection resets to the first entry and the edit and delete
            // buttons are hidden. selectItem on item 0 then re-queries its students and sets the
            // title.
            objectManagerClassRoomAdapter.setDefaultSelect();
            ivEdit.setVisibility(View.GONE);
            ivDelete.setVisibility(View.GONE);
            selectItem(0, 0, objectManagerClassRoomAdapter.getItem(0));
        }
    }

    @Override
    public void deleteGroupError(int code, String msg) {
        // The code is appended directly to the message, e.g. msg "failed" with code 500 shows
        // "failed500".
        showToast(msg + code);
    }

    private ObjectManagerClassRoomAdapter objectManagerClassRoomAdapter = null;

    @Override
    public void addClassDetailToadapter(GroupBean classDetails) {
        //将添加的 classDetail 传递到当前list中 adapter
        //滚动到 最后一个
        objectManagerClassRoomAdapter.addData(classDetails);
        // Index getItemCount() - 1 is the entry just appended, e.g. with 6 items the list scrolls
        // to index 5.
        recycleClassList.scrollToPosition(objectManagerClassRoomAdapter.getItemCount() - 1);
        //设置选中
        objectManagerClassRoomAdapter.newGroupSetSelect(classDetails);
    }

    @Override
    public void updateClassList(ArrayList<GroupBean> classList) {
        // Once the groups are added, all students are requested with id 0 and type 2, which the
        // presenter routes to queryAll.
        objectManagerClassRoomAdapter.addData(classList);
        presenter.queryStudentList(0, 2);
    }

    @Override
    public void callBackError(int code, String msg) {
        HttpCallBackHandleHelper.getInstance().showErrorToast(code, msg);
    }

    @Override
    protected void netWorkChange(boolean netWork, int type) {
    }

    @Override
    public void onMsgEvent(String tag, Object obj) {
        // The base activity handles the message first, before the tags below are checked.
        super.onMsgEvent(tag, obj);
        if (tag.equals("call_back_select_stulist_action")) {
            // The picked student ids carried by the message are sent with the selected group's id,
            // and the presenter passes them to the model together with its recorded current member
            // ids.
            ArrayList<Long> studentIds = (ArrayList<Long>) obj;
            if (this.defaultGroupBean == null) {
                return;
            }
            presenter.changeStudentList(this.defaultGroupBean.getGroupId(), studentIds);
        } else if (tag.equals("send_to_studentlist_hascheck_action")) {
            // Answers a request for the already-checked students: the incoming object's string
            // becomes the reply tag, and the presenter's recorded member ids become the checked
            // ids.
            CheckStuBean checkStuBean = new CheckStuBean();
            checkStuBean.setTag(obj.toString());
            checkStuBean.setIds(presenter.getGroupStudentIds());
            ContextMessage.sendMsg("get_has_check_student_ids", checkStuBean);
        } else if (tag.equals("cheng_success_updatelist")) {
            // Arrives after members change. Re-querying the selected group refreshes the student
            // list and its count, and for a type 3 group also the recorded ids. The query's
            // callback also hides the progress dialog.
            presenter.queryStudentList(this.defaultGroupBean.getGroupId(), this.defaultGroupBean.getGroupType());
        } else if (tag.equals("add_buildself_group_success")) {
            hideProgress();
            ClassDetail classDetail = (ClassDetail) obj;
            // Position 0 marks a newly created group, which is appended as a self-built entry; any
            // other position is a rename of the entry at that position.
            if (classDetail.getAdapterPosition() == 0) {
                //需要添加到 adapter
                presenter.doHandleClassDetail(classDetail);
            } else {
                // 更新原先的标题
                tvShowTitle.setText(classDetail.getClassName());
                objectManagerClassRoomAdapter.updateItem(classDetail);
            }
        }
    }


    /**
     * Titles the student list after the first entry of the group list, so that list must not be
     * empty when this runs.
     */
    public void initTitle() {
        GroupBean groupBean = objectManagerClassRoomAdapter.getItem(0);
        tvShowTitle.setText(groupBean.getClassbuildName());
    }

    StudentSortListAdapter mAdapter;
    RecyclerView mRecyclerView;
    /**
     * Layout manager of the student list, used by the side bar to jump to the first row of a
     * section.
     */
    LinearLayoutManager manager;
    XHWaveSideBar mSideBar;
    TitleItemDecoration mDecoration;
}
