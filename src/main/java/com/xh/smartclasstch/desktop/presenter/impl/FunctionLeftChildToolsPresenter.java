/*
 * Handles the left tool menu. Menu loading goes to a model built with this presenter as its
 * callback target, and the model's results come back through callBackAllMenus, callBackHasError
 * and createPhraseSuccess, which pass them to the view given at construction. processingBusiness
 * first records the tap through DataCollectionHelper, then maps a numeric operation type to a
 * dialog, a routed screen or a recording action. The error and phrase callbacks return early when
 * the base presenter's mView is null.
 */
package com.xh.smartclasstch.desktop.presenter.impl;

import android.support.v4.app.FragmentManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.xh.business_module.db.MenuDetail;
import com.xh.business_module.helper.DataCollectionHelper;
import com.xh.business_module.log.ZhLog;
import com.xh.common.manager.CommonTaskCreateManager;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.microclass.RecordManager;
import com.xh.smartclasstch.desktop.model.IFunctionLeftChildToolsModel;
import com.xh.smartclasstch.desktop.model.impl.FunctionLeftChildToolsModel;
import com.xh.smartclasstch.desktop.presenter.IFunctionLeftChildToolsPresenter;
import com.xh.smartclasstch.desktop.ui.IFunctionLeftChildToolsView;
import com.xh.tea.manager.DialogFragmentManager;
import com.xh.tea.word.CreateWordDialogFragment;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;

public class FunctionLeftChildToolsPresenter extends XhBasePresenter<IFunctionLeftChildToolsView> implements IFunctionLeftChildToolsPresenter {

    private IFunctionLeftChildToolsView iFunctionMenuView = null;
    private IFunctionLeftChildToolsModel iFunctionLeftChildToolsModel;
    /**
     * Created on the first type-1 request and kept afterwards, so later taps reuse the same dialog
     * instance instead of building a new one.
     */
    private CreateWordDialogFragment mWordDialogFragment;

    public FunctionLeftChildToolsPresenter(IFunctionLeftChildToolsView iFunctionMenuView) {
        this.iFunctionMenuView = iFunctionMenuView;
        // The model receives this presenter so that it can call the callBack methods below.
        iFunctionLeftChildToolsModel = new FunctionLeftChildToolsModel(this);
    }


    @Override
    public void queryAllMenus() {
        // Returns nothing itself; callBackAllMenus is the only path here that hands a menu list to
        // the view.
        iFunctionLeftChildToolsModel.queryAllMenus();
    }


    @Override
    public void callBackAllMenus(ArrayList<MenuDetail> menuDetails) {
        iFunctionMenuView.queryCallBackupdateAdapter(menuDetails);
    }

    /**
     * 处理业务
     *
     * @param operationType 1:创建文档 2:图片库 3:空白画板 4:创建音频任务 5:选择题 6:填空题 7:主观填空题 10:桌面录制 12:批注 13:签到
     * @param fragmentManager 展示dialog
     */
    @Override
    public void processingBusiness(int operationType, FragmentManager fragmentManager, String topStr,String stepId) {

        // Runs for every operation type, including values that match no branch below, before any
        // action starts.
        DataCollectionHelper.setBury(operationType, true);

        // Types 8, 9 and 11, and any other unlisted value, fall through every branch, so only the
        // bury call above takes effect for them.
        if (operationType == 1) {
            if (mWordDialogFragment == null) {
                mWordDialogFragment = new CreateWordDialogFragment();
            }
            // isAdded stops an already attached dialog from being shown a second time, for example
            // after a quick double tap on the same tool.
            if (!mWordDialogFragment.isAdded()) {
                mWordDialogFragment.show(fragmentManager, "CreateWordDialogFragment");
            }
        } else if (operationType == 2) {
            // Types 2 and 3 open screens by ARouter path, so the path strings must match the
            // routes registered for those activities.
            ARouter.getInstance().build("/business/ImageGalleryActivity").navigation();
        } else if (operationType == 3) {
            ARouter.getInstance().build("/business/BlankBoardCreateActivity").navigation();
        } else if (operationType == 4) {
            DialogFragmentManager.getInstance().showCreateAudioDialog();
        } else if (operationType == 5) {
            // Types 5, 6, 7 and 12 pass stepId through unchanged together with true.
            CommonTaskCreateManager.getInstance().showCreateChoiceDialog(stepId,true);
        } else if (operationType == 6) {
            CommonTaskCreateManager.getInstance().showCreateCompletionDialog(stepId,true);
        } else if (operationType == 7) {
            CommonTaskCreateManager.getInstance().showCreateSimpleTopicDialog(stepId,true);
        } else if (operationType == 10) {
            // Type 10 uses neither fragmentManager nor stepId.
            RecordManager.getInstance().startDeskRecord();
        }else if (operationType == 12){
            CommonTaskCreateManager.getInstance().createScrawlTask(stepId,true);
        }else if (operationType == 13){
            CommonTaskCreateManager.getInstance().showCreateSignTask();
        }


    }


    @Override
    public void callBackHasError(int code, String message) {
        // mView belongs to the base presenter and is separate from iFunctionMenuView; when it is
        // null the error is dropped and the progress indicator is left as it is.
        if (mViewIsNull()) {
            return;
        }
        iFunctionMenuView.hideProgress();
        // The toast text is built from the code and message that the model reports.
        HttpCallBackHandleHelper.getInstance().showErrorToast(code, message);
    }

    @Override
    public void createPhraseSuccess() {
        if (mViewIsNull()) {
            return;
        }
        iFunctionMenuView.hideProgress();
        iFunctionMenuView.showToast("发送短语成功!");
        ZhLog.log("创建成功");
    }


    /**
     * Used as the guard at the start of the model callbacks above.
     */
    public boolean mViewIsNull() {
        return mView == null;
    }
}
