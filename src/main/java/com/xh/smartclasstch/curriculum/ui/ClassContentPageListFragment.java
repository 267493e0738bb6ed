/*
 * Shows one shared folder: a header with its name, teacher, subject and classroom count, a list of
 * its classrooms, and one action button. With mType 1 the button uses the course and the list is
 * requested with teacher id 0; otherwise the button cancels sharing and the list is requested with
 * the current user's id. Once the list arrives the first classroom is selected. Every change of
 * selection is broadcast as curriculum_folder_success so that the task list fragment loads that
 * classroom. The action runs only after the user confirms a dialog, and success broadcasts a
 * folder-level message carrying mFolderId; a cancelled share also closes the host activity.
 */
package com.xh.smartclasstch.curriculum.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.common.base.BaseFragment;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.util.ContextMessage;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.curriculum.ClassContentPageListConstant;
import com.xh.smartclasstch.curriculum.adapter.CurriculumFolderClassAdapter;
import com.xh.smartclasstch.curriculum.bean.CurriculumClassFolderBean;
import com.xh.smartclasstch.curriculum.presenter.ClassContentPageListPresenter;

import java.util.ArrayList;
import java.util.List;

public class ClassContentPageListFragment extends BaseFragment<ClassContentPageListConstant.ClassContentPageListView,
        ClassContentPageListPresenter> implements ClassContentPageListConstant.ClassContentPageListView, View.OnClickListener {

    private CurriculumFolderClassAdapter mAdapter;
    private String mFolderId;
    private int mType;//1使用课程，否则取消分享
    private String mTeacherName;
    private String mSubjectName;
    private int mClassroomNum;
    private String mFolderName;
    private RecyclerView mRvClassList;
    /**
     * Backing list handed to the adapter. It is cleared and refilled in classTaskListSuccess and
     * read by position on item clicks.
     */
    private List<CurriculumClassFolderBean.DataBean.PageBean> mList = new ArrayList<>();
    /**
     * Read from the arguments; it only changes the wording of the use-course dialog.
     */
    private boolean mIsShare;
    /**
     * Usage counter of the selected classroom, copied from its PageBean on every selection and
     * read by isShare.
     */
    private int mCurrentIncrease;
    private String mCurrentClassroomId;

    @Override
    protected int layoutId() {
        return R.layout.fra_class_content_page_list;
    }

    @Override
    protected void getBundleData() {
        Bundle mBundle = this.getArguments();
        // Without arguments every field keeps its default (null strings, zero counts, false), so
        // mType is not 1 and the cancel-share mode is used.
        if (mBundle != null) {
            mFolderId = mBundle.getString("folderId");
            mType = mBundle.getInt("type");
            mFolderName = mBundle.getString("folderName");
            mTeacherName = mBundle.getString("teacherName");
            mSubjectName = mBundle.getString("subjectName");
            mClassroomNum = mBundle.getInt("classroomNum");
            mIsShare = mBundle.getBoolean("isShare");
        }
    }

    @Override
    protected void initView() {
        TextView tvPageName = generateFindViewById(R.id.tv_page_name);
        TextView tvTeacherName = generateFindViewById(R.id.tv_teacher_name);
        TextView tvSubjectName = generateFindViewById(R.id.tv_subject);
        TextView tvClassRoomNum = generateFindViewById(R.id.tv_num);
        TextView tvShareFolder = generateFindViewById(R.id.tv_share_folder);
        mRvClassList = generateFindViewById(R.id.rv_class_list);
        tvPageName.setText(mFolderName);
        tvTeacherName.setText(mTeacherName);
        tvSubjectName.setText(mSubjectName);
        tvClassRoomNum.setText(String.valueOf(mClassroomNum));
        if (mType == 1) {
            tvShareFolder.setText("使用课程");
        } else {
            tvShareFolder.setText("取消分享");
        }
        tvShareFolder.setOnClickListener(this);
        initAdapter();
        // The third argument is 0 in both modes; only the teacher id differs.
        if (mType == 1) {
            presenter.requestClassTask(mFolderId, 0, 0);
        } else {
            presenter.requestClassTask(mFolderId, ClassRoomConfig.getInstance().getUserId(), 0);
        }
    }

    private void initAdapter() {
        mAdapter = new CurriculumFolderClassAdapter(mList);
        mRvClassList.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvClassList.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Within this class mList is filled only in classTaskListSuccess, which sets
                // mCurrentClassroomId at the same time, so a click always has a current id to
                // compare with.
                CurriculumClassFolderBean.DataBean.PageBean pageBean = mList.get(position);
                // Clicking the selected row again does nothing and sends no message.
                if (!mCurrentClassroomId.equals(pageBean.getClassroomId())) { //不是当前已选中项
                    pageBean.setSelect(true);
                    mCurrentClassroomId = pageBean.getClassroomId();
                    mCurrentIncrease = pageBean.getIncrease();
                    mAdapter.notifySelectItem(mCurrentClassroomId);
                    //刷新右侧列表
                    ContextMessage.sendMsg("curriculum_folder_success", pageBean);
                }
            }
        });
    }

    /**
     * 返回当前选中的课堂id
     */
    public String getCurrentClassroomId() {
        return mCurrentClassroomId;
    }

    /**
     * 根据次数判断课程是否已经被使用
     */
    public boolean isShare() {
        // True once the selected classroom has been used at least once: an increase of 0 gives
        // false, and 1 or more gives true.
        return mCurrentIncrease >0;
    }


    @Override
    public ClassContentPageListPresenter initPresenter() {
        return new ClassContentPageListPresenter(this);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_share_folder) {
            if (mType == 1) {
                shareDialog();
            } else {
                cancelShareDialog();
            }
        }
        // The analytics click event is recorded for every view passed in, after the dialog for the
        // action has been started.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    /**
     * 取消分享
     */
    private void cancelShareDialog() {
        CommonNewInstanceDialogHelper.getInstance().setMsgContent("是否取消分享？").setFirstButtonText("<font color='#717171'>否</font>")
                .setSecButtonText("<font color='#00A95F'>是</font>").setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
            @Override
            public void secButtonClick() {
                // Cancels by folder and current user; the classroom argument is sent empty.
                presenter.requestCancelShare("", mFolderId, ClassRoomConfig.getInstance().getUserId());
            }

            @Override
            public void firstButtonClick() {

            }
        }).show(false);
    }

    /**
     * 使用
     */
    private void shareDialog() {
        String content = "确定使用课程？";
        // Only the wording changes; the request sent on confirm is the same.
        if (mIsShare) {
            content = "确定再次使用课程？";
        }
        CommonNewInstanceDialogHelper.getInstance().setMsgContent(content).setFirstButtonText("<font color='#666666'>不使用</font>")
                .setSecButtonText("<font color='#00A95F'>使用</font>").setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
            @Override
            public void secButtonClick() {
                // Confirming sends the folder id and the current user's id; the classroom argument
                // is sent empty.
                presenter.requestShareToHome("", mFolderId, ClassRoomConfig.getInstance().getUserId());
            }

            @Override
            public void firstButtonClick() {

            }
        }).show(false);
    }

    /**
     * 课程列表成功回调
     */
    @Override
    public void classTaskListSuccess(List<CurriculumClassFolderBean.DataBean.PageBean> list, int code) {
        // Old rows are always cleared, so a null or empty list leaves the list empty while the
        // previous selection values stay as they were.
        mList.clear();
        if (list != null && list.size() > 0) {
            mList.addAll(list);
            CurriculumClassFolderBean.DataBean.PageBean pageBean = list.get(0); //默认选中第一个，也需要更新右侧页面
            pageBean.setSelect(true);
            mCurrentClassroomId = pageBean.getClassroomId();
            mCurrentIncrease = pageBean.getIncrease();
            //刷新右侧列表
            ContextMessage.sendMsg("curriculum_folder_success", pageBean);
        }
        // Redrawn in every case, including the empty one.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void classTaskListFail(int code) {

    }


    /**
     * 分享课程成功
     */
    @Override
    public void shareToHomeSuccess() {
        showToast("使用成功，课堂已创建");
        // Listeners receive the folder id, not a classroom id.
        ContextMessage.sendMsg("curriculum_share_page_success", mFolderId);
    }

    /**
     * 取消课程分享失败
     */
    @Override
    public void cancelShareFail() {

    }

    @Override
    public void cancelShareSuccess() {
        showToast("已取消分享");
        ContextMessage.sendMsg("curriculum_cancel_share_page_success", mFolderId);
        // getActivity may return null once the fragment is detached, and finishing is skipped in
        // that case.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }


    /**
     * 分享课程失败
     */
    @Override
    public void shareToHomeFail() {

    }
}
