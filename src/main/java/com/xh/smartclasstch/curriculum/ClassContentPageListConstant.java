/*
 * Contract for a paged list of a class's curriculum folders. The presenter requests a page, or
 * shares or unshares a curriculum with an isPublic flag. The view gets the page with a total
 * count, or a failure carrying the page number, plus a success or failure callback for each share
 * action.
 */
package com.xh.smartclasstch.curriculum;

import com.xh.smartclasstch.curriculum.bean.CurriculumClassFolderBean;
import com.xh.xhcore.common.base.IBasePresenter;
import com.xh.xhcore.common.base.IBaseView;

import java.util.List;

public interface ClassContentPageListConstant {
    interface ClassContentPageListView extends IBaseView {
        void classTaskListSuccess(List<CurriculumClassFolderBean.DataBean.PageBean> pageBeanList, int count);

        void classTaskListFail(int pageNum);

        void shareToHomeSuccess();

        void shareToHomeFail();

        void cancelShareSuccess();

        void cancelShareFail();
    }

    interface ClassContentPageListPresenter extends IBasePresenter {
        void requestClassTask(String classId, int pageNum, int pageSize);

        void requestShareToHome(String classId,String curriculumId, int isPublic);

        void requestCancelShare(String classId,String curriculumId, int isPublic);
    }
}
