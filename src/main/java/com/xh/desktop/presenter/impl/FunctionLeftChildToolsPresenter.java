/*
 * Handles the left-hand tools menu. Menus are read through FunctionLeftChildToolsModel, which
 * calls back into this presenter. processingBusiness maps a numeric tool type to an action such as
 * opening a creation dialog, starting an activity or starting a recording. Several actions first
 * check whether a class is in progress and which app role is running, and refuse with a toast. Two
 * dialogs are cached in fields and reused, and the error and phrase callbacks hide the progress
 * indicator.
 */
package com.xh.desktop.presenter.impl;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.xh.business_module.bean.BaseTaskDetailReqBean;
import com.xh.business_module.db.MenuDetail;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.helper.CreateTaskHelper;
import com.xh.business_module.helper.DataCollectionHelper;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.base.ScreenConfig;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.ZhLog;
import com.xh.common.manager.CommonTaskCreateManager;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.ToastUtils;
import com.xh.desktop.model.IFunctionLeftChildToolsModel;
import com.xh.desktop.model.impl.FunctionLeftChildToolsModel;
import com.xh.desktop.presenter.IFunctionLeftChildToolsPresenter;
import com.xh.desktop.ui.IFunctionLeftChildToolsView;
import com.xh.desktop.ui.impl.ClassResourceDialog;
import com.xh.desktop.ui.impl.ImportSelectClassesActivity;
import com.xh.desktop.ui.impl.resourcelayout.ClassResourcePptDialog;
import com.xh.desktop.ui.impl.resourcelayout.ClassTutorResourceDialog;
import com.xh.microclass.RecordManager;
import com.xh.pdf.ui.impl.tea.SelectClassesActivity;
import com.xh.pictureprocess.ui.impl.ImageGalleryActivity;
import com.xh.simple.tea.ui.impl.CreateBlankBoardActivity;
import com.xh.tea.manager.DialogFragmentManager;
import com.xh.tea.word.CreateWordDialogFragment;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHActivityUtil;

import java.util.ArrayList;

/**
 * 功能菜单presenter
 */

public class FunctionLeftChildToolsPresenter extends XhBasePresenter<IFunctionLeftChildToolsView> implements IFunctionLeftChildToolsPresenter {
    /**
     * View passed to the constructor. Menu results and progress updates go to it, while null
     * checks and Fragment casts use the base class's mView.
     */
    private IFunctionLeftChildToolsView iFunctionMenuView;
    private IFunctionLeftChildToolsModel iFunctionLeftChildToolsModel;
    /**
     * Built on the first type 17 call and reused afterwards, so the role check that picks the
     * tutor or the regular resource dialog runs once per presenter.
     */
    private BaseDialogFragment classRoomResourceDialog;
    /**
     * Created lazily for type 1 and reused on later calls.
     */
    private CreateWordDialogFragment mWordDialogFragment;


    public FunctionLeftChildToolsPresenter(IFunctionLeftChildToolsView iFunctionMenuView) {
        this.iFunctionMenuView = iFunctionMenuView;
        // The model receives this presenter so it can deliver callBackAllMenus and the other
        // results.
        iFunctionLeftChildToolsModel = new FunctionLeftChildToolsModel(this);
    }

    @Override
    public void queryAllMenus() {
        // The list arrives later through callBackAllMenus, which passes it straight to the view's
        // adapter.
        iFunctionLeftChildToolsModel.queryAllMenus();
    }

    @Override
    public void callBackAllMenus(ArrayList<MenuDetail> menuDetails) {
        iFunctionMenuView.queryCallBackupdateAdapter(menuDetails);
    }

    @Override
    public void processingBusiness(int type, FragmentManager supportFragmentManager, String fileId, String fileName, boolean isShotScreen) {
        // Records the tool type before dispatching, so a type with no branch below, such as 8, is
        // still recorded and then nothing else happens.
        DataCollectionHelper.setBury(type, true);
        if (type == 1) {
            //创建word
            if (mWordDialogFragment == null) {
                mWordDialogFragment = new CreateWordDialogFragment();
            }
            // Keeps a repeated tap from showing the cached dialog while it is already added.
            if (!mWordDialogFragment.isAdded()) {
                mWordDialogFragment.show(supportFragmentManager, "CreateWordDialogFragment");
            }
        } else if (type == 2) {
            // 拍照
            XHActivityUtil.startActivity(AppManager.getAppManager().currentActivity(), ImageGalleryActivity.class);
        } else if (type == 3) {
            // 简笔画
            XHActivityUtil.startActivity((Fragment) mView, CreateBlankBoardActivity.class);
        } else if (type == 4) {
            //语音录制
            if (UpClassStateHelper.checkUpClass() && !RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
                // Reached only when a class is in progress and isYunKeTangApp is false. Outside
                // class, or in that role, the audio dialog opens instead.
                ToastUtils.showShort("上课中无法创建录音任务");
            } else {
                DialogFragmentManager.getInstance().showCreateAudioDialog();
            }
        } else if (type == 5) {
            //选择
            CommonTaskCreateManager.getInstance().showCreateChoiceDialog(fileId, true, isShotScreen);
        } else if (type == 6) {
            //填空
            CommonTaskCreateManager.getInstance().showCreateCompletionDialog(fileId, true, isShotScreen);
        } else if (type == 7) {
            //简单主观题
            CommonTaskCreateManager.getInstance().showCreateSimpleTopicDialog(fileId, true, isShotScreen);
        } else if (type == 10) {
            // 微课
            if (ScreenConfig.isShowWxQrCode()) {
                // Type 10 has three outcomes. When isShowWxQrCode is set, only a toast is shown.
                // For the isBaiFenYunApp or isCourseMakerCenter roles, a new resource dialog opens
                // outside class. Otherwise desk recording starts, blocked in class unless
                // isYunKeTangApp. Example: in class with isBaiFenYunApp true, a toast shows and no
                // dialog opens.
                ToastUtils.showShort("请在平板使用");
            } else if (RoleJudgmentHelper.getInstance().isBaiFenYunApp() || RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
                if (UpClassStateHelper.checkUpClass()) {
                    ToastUtils.showShort("上课中无法创建微课任务");
                } else {
                    BaseActivity baseActivity = AppManager.getAppManager().currentActivity();
                    ClassResourcePptDialog dialog = new ClassResourcePptDialog();
                    if (!dialog.isAdded()) {
                        dialog.show(baseActivity.getSupportFragmentManager(), "ChoiceArrangeDialogFragment");
                    }
                }
            } else {
                if (UpClassStateHelper.checkUpClass() && !RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
                    ToastUtils.showShort("上课中无法创建微课任务");
                } else {
                    RecordManager.getInstance().startDeskRecord();
                }
            }
        } else if (type == 12) {
            //涂鸦
            CommonTaskCreateManager.getInstance().showScrawlTopicDialog(fileId, true, isShotScreen);
        } else if (type == 13) {
            //签到
            CommonTaskCreateManager.getInstance().showCreateSignTask();
        } else if (type == 23) {
            //创建问答
            createAskTask();
        } else if (type == 17) {
            //资源
            if (classRoomResourceDialog == null) {
                // Same role check as type 10 decides which resource dialog class is built.
                if (RoleJudgmentHelper.getInstance().isBaiFenYunApp() || RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
                    classRoomResourceDialog = new ClassTutorResourceDialog();
                } else {
                    classRoomResourceDialog = new ClassResourceDialog();
                }
            }
            if (!classRoomResourceDialog.isAdded()) {
                classRoomResourceDialog.show(supportFragmentManager, "classRoomResourceDialog");
            }
        } else if (type == 18) {
            CommonTaskCreateManager.getInstance().createCloudBeanTask(fileId, true, true);
        } else if (type == 19) {
            // Types 19 and 25 return without starting anything when no view is attached, since the
            // activity is started from mView cast to Fragment.
            if (mView == null){
                return;
            }
            XHActivityUtil.startActivity((Fragment) mView, SelectClassesActivity.class);
        } else if (type == 25){
            //选择课堂导入任务
            if (mView == null){
                return;
            }
            XHActivityUtil.startActivity((Fragment) mView, ImportSelectClassesActivity.class);
        }
    }

    private void createAskTask(){
        BaseTaskDetailReqBean baseTaskDetailReqBean = new BaseTaskDetailReqBean();
        // Creates a type 23 task from an empty request bean. Success needs no handling here, and
        // failure only shows a toast.
        CreateTaskHelper.getInstance().createTask(23, baseTaskDetailReqBean, new CreateTaskHelper.ICreateTaskCallBackListener() {
            @Override
            public void createTaskSuccess(TaskDetail taskDetail) {

            }

            @Override
            public void createTaskFailed(int errorCode, String msg) {
                ToastUtils.showShort("创建问答失败");
            }
        });
    }

    @Override
    public void callBackHasError(int error, String message) {
        // Returns early when mView is null, so nothing is shown once the view is gone. Otherwise
        // the constructor's view hides progress and the error helper shows a toast for the code
        // and message.
        if(mViewIsNull()){
            return;
        }
        iFunctionMenuView.hideProgress();
        HttpCallBackHandleHelper.getInstance().showErrorToast(error, message);
    }

    @Override
    public void createPhraseSuccess() {
        // Same view check as callBackHasError before hiding progress and confirming the phrase was
        // sent.
        if(mViewIsNull()){
            return;
        }
        iFunctionMenuView.hideProgress();
        iFunctionMenuView.showToast("发送短语成功!");
        ZhLog.log("创建成功");
    }

    /**
     * 判断视图是否为空
     *
     * @return 返回true表示为空,否则不为空
     */
    public boolean mViewIsNull() {
        return mView == null;
    }

}
