/*
 * Shows a shared lesson described by the launching intent and lets the teacher either use it or
 * cancel the share, depending on the type extra. initView reads the extras and sets the header
 * from type and itemType. initFragment then adds a list fragment, plus a page fragment for any
 * itemType other than 1, in one transaction. The action button opens a confirmation dialog, and
 * its confirm button calls the presenter with the intent's classroom id or the page fragment's
 * current one. The presenter answers through the success methods, which show a toast and broadcast
 * the result through ContextMessage.
 */
package com.xh.smartclasstch.curriculum.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.curriculum.ShareCurriculumActConstant;
import com.xh.smartclasstch.curriculum.presenter.ShareCurriculumActPresenter;
import com.xh.xhcore.common.util.DensityUtil;

public class ShareCurriculumActivity extends BaseActivity<ShareCurriculumActConstant.ShareCurriculumActView, ShareCurriculumActPresenter>
        implements ShareCurriculumActConstant.ShareCurriculumActView, View.OnClickListener {
    public static final String TAG = "ShareCurriculumActivity";

    private int mType;//1：使用 其他：取消分享
    /**
     * A missing itemType defaults to 0, which takes the multi-classroom layout and its page
     * fragment.
     */
    private int mItemType;//跳转后的item页面 1 ：一中心一课堂 2：一中心多课堂
    private String mTeacherName;               //分享人名称
    private String mFolderName;                //文件夹名称
    private String mClassroomId;               //分享的课堂id
    private String mDesktopId;               //桌面id
    private int mClassroomNum;                //课堂数量
    private String mSubjectName;               //学科名称
    private boolean mIsShare;               //是否已使用过
    private String mFolderId;               //文件id
    private ClassContentPageListFragment mFragment2;

    @Override
    public int getLayoutResId() {
        return R.layout.act_share_curriculum;
    }

    @Override
    public void initView() {
        // All extras are read before the header and fragments are set up, because both branch on
        // them. Missing int extras become 0 and a missing isShare becomes false.
        Intent intent = getIntent();
        mType = intent.getIntExtra("type",0);
        mItemType = intent.getIntExtra("itemType",0);
        mClassroomId = intent.getStringExtra("classroomId");
        mFolderName = intent.getStringExtra("folderName");
        mTeacherName = intent.getStringExtra("teacherName");
        mSubjectName = intent.getStringExtra("subjectName");
        mClassroomNum = intent.getIntExtra("classroomNum",0);
        mFolderId = intent.getStringExtra("folderId");
        String classroomName = intent.getStringExtra("classroomName");
        mDesktopId = intent.getStringExtra("desktopId");
        mIsShare = intent.getBooleanExtra("isShare",false);
        View ivBack = generateFindViewById(R.id.iv_back);
        TextView tvTitle = (TextView) generateFindViewById(R.id.tv_title);
        TextView tvUse = (TextView) generateFindViewById(R.id.tv_use);
        View fl_curriculum_page = generateFindViewById(R.id.fl_curriculum_page);

        tvTitle.setText(classroomName);
        // There are four header cases. Type 1 with itemType 1 hides the page panel and shows 使用,
        // and type 1 otherwise shows 使用本讲. Another type with itemType 1 hides the page panel and
        // shows 取消分享, and another type otherwise hides the action button.
        if (mType == 1){
            if (mItemType == 1){//一中心一课堂
                fl_curriculum_page.setVisibility(View.GONE);
                tvUse.setText("使用");
            }else {
                // The title gets a 340 dp left padding only in the layouts where the page panel
                // stays visible.
                tvTitle.setPadding(DensityUtil.dp2px(340),0,0,0);
                tvUse.setText("使用本讲");
            }
        }else {
            if (mItemType == 1){//一中心一课堂
                fl_curriculum_page.setVisibility(View.GONE);
                tvUse.setText("取消分享");
            }else {
                tvTitle.setPadding(DensityUtil.dp2px(340),0,0,0);
                tvUse.setVisibility(View.GONE);
            }
        }
        ivBack.setOnClickListener(this);
        tvUse.setOnClickListener(this);
        initFragment();
    }

    private void initFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The list fragment is added in every case and receives type, itemType and both ids.
        ClassContentListFragment fragment = new ClassContentListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", mType);
        bundle.putInt("itemType", mItemType);
        bundle.putString("classroomId", mClassroomId);
        bundle.putString("desktopId", mDesktopId);
        fragment.setArguments(bundle);
        fragmentTransaction.add(R.id.fl_curriculum_list,fragment);

        // mFragment2 exists whenever itemType is not 1. The dialogs and callbacks below read it
        // whenever itemType is not 1.
        if (mItemType != 1){
            mFragment2 = new ClassContentPageListFragment();
            Bundle bundle2 = new Bundle();
            bundle2.putInt("type", mType);
            bundle2.putInt("classroomNum", mClassroomNum);
            bundle2.putString("folderName", mFolderName);
            bundle2.putString("teacherName", mTeacherName);
            bundle2.putString("subjectName", mSubjectName);
            bundle2.putString("folderId", mFolderId);
            bundle2.putBoolean("isShare", mIsShare);
            mFragment2.setArguments(bundle2);
            fragmentTransaction.add(R.id.fl_curriculum_page,mFragment2);
        }
        // A single commit adds both fragments together.
        fragmentTransaction.commit();
    }


    @Override
    public ShareCurriculumActPresenter initPresenter() {
        return new ShareCurriculumActPresenter(this);
    }

    @Override
    protected void netWorkChange(boolean connect, int netWorkState) {

    }

    @Override
    public void onClick(View v) {

        int i = v.getId();
        if (i == R.id.iv_back) {
            // Back closes the activity without sending any request.
            finish();
        } else if (i == R.id.tv_use) {
            // Without a network the click ends here and no dialog opens. The click is still
            // tracked, so each path reports it exactly once.
            boolean noNetWork = NetWorkCheckHelper.getInstance().noNetWorkCheck();
            if (noNetWork) {//没有网络，不进行分享操作
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            //type为1时使用或者再次使用，否则取消分享
            if (mType == 1){
                shareDialog();
            }else {
                cancelShareDialog();
            }

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    /**
     * 使用弹框
     */
    private void shareDialog() {
        String msg;
        //判断是否是选中 再次使用
        if (mItemType == 1){//一中心一课堂
            // The wording depends on whether the lesson was used before. A single classroom uses
            // the isShare extra, and otherwise the page fragment's own flag for the classroom it
            // shows is used.
            msg = mIsShare ? "确定再次使用本讲？" : "确定使用本讲？";
        }else {
            msg = mFragment2.isShare() ? "确定再次使用本讲？" : "确定使用本讲？";
        }


        // The 不使用 button does nothing, so only 使用 sends a request.
        CommonNewInstanceDialogHelper.getInstance()
                .setMsgContent(msg)
                .setFirstButtonText("<font color='#666666'>不使用</font>")
                .setSecButtonText("使用")
                .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void secButtonClick() {
                        //一中心一课堂则使用自己的课堂id  多课堂则使用当前显示的课堂id
                        if (mItemType == 1){
                            // Both branches pass an empty string and the current user id. Only the
                            // classroom id differs between them.
                            presenter.requestShareToHome(mClassroomId,"",ClassRoomConfig.getInstance().getUserId());
                        }else {
                            presenter.requestShareToHome(mFragment2.getCurrentClassroomId(),"",ClassRoomConfig.getInstance().getUserId());
                        }
                    }

                    @Override
                    public void firstButtonClick() {

                    }
                })
                .show(false);

    }

    /**
     * 取消分享弹框
     */
    private void cancelShareDialog() {
        // Unlike the use dialog, this request also sends the folder id from the intent.
        CommonNewInstanceDialogHelper.getInstance()
                .setMsgContent("是否取消分享？")
                .setFirstButtonText("<font color='#717171'>否</font>")
                .setSecButtonText("是")
                .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void secButtonClick() {
                        if (mItemType == 1){
                            presenter.requestCancelShare(mClassroomId,mFolderId,ClassRoomConfig.getInstance().getUserId());
                        }else {
                            presenter.requestCancelShare(mFragment2.getCurrentClassroomId(),mFolderId,ClassRoomConfig.getInstance().getUserId());
                        }
                    }

                    @Override
                    public void firstButtonClick() {

                    }
                })
                .show(false);

    }

    @Override
    public void shareToHomeSuccess() {
        showToast("使用成功，课堂已创建");
        // A single classroom broadcasts its own id. Otherwise an empty payload goes out under a
        // different key. The activity stays open after a use.
        if (mItemType == 1){
            ContextMessage.sendMsg("curriculum_share_success", mClassroomId);
        }else {
            ContextMessage.sendMsg("curriculum_share_to_home", "");
        }

    }

    @Override
    public void shareToHomeFail() {

    }

    @Override
    public void cancelShareSuccess() {
        showToast("已取消分享");
        // Only a single classroom broadcasts the cancel, and the activity closes in both cases.
        if (mItemType == 1){
            ContextMessage.sendMsg("curriculum_cancel_share_success", mClassroomId);
        }
        finish();

    }

    @Override
    public void cancelShareFail() {

    }
}
