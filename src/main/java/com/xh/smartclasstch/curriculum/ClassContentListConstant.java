/*
 * Contract between a class content screen and its presenter. The presenter fetches the task list
 * for a class and prepare desktop, and it reacts to task clicks and PPT progress. The view
 * receives the resulting task list, or is told which viewer to open; most viewers get their
 * arguments in a Bundle.
 */
package com.xh.smartclasstch.curriculum;

import android.os.Bundle;

import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.pushmsgservice.PptProgressBean;
import com.xh.xhcore.common.base.IBasePresenter;
import com.xh.xhcore.common.base.IBaseView;

import java.util.ArrayList;

public interface ClassContentListConstant {
    interface ClassContentListConstantView extends IBaseView {
        void enterCwpActivity(ResourceInfo resourceInfo, boolean isFromPrepare, int offlineReporting,boolean isPreview);
        void enterPptDisplayActivity(Bundle bundle);
        void enterPdfActivity(Bundle bundle);
        void callBackTaskListToUpdateAdapter(ArrayList<TaskDetail> taskDetails);
        void enterCloudBeanActivity(Bundle bundle);
        void enterRecordSoundActivity(Bundle bundle);
        void showCommonVideoPreviewDialog(String url);
    }

    interface ClassContentListConstantPresenter extends IBasePresenter {
       void getPrepareDesktopTaskList(String classInfoId,String prepareDesktopId, boolean isCallBack, boolean isQuickClick);
       /**
        * obj is untyped, so an implementation has to check what kind of item it was given.
        */
       void taskClick(Object obj, boolean isIssued);
        void checkPptHasDownLoad(PptProgressBean obj);
    }
}
