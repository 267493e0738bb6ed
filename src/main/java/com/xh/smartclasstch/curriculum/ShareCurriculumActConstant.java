/*
 * Contract for sharing one curriculum from a screen: the presenter shares or cancels sharing by
 * subject and curriculum id with an isPublic flag, and the view gets success or failure for each.
 */
package com.xh.smartclasstch.curriculum;

import com.xh.xhcore.common.base.IBasePresenter;
import com.xh.xhcore.common.base.IBaseView;

public interface ShareCurriculumActConstant {
    interface ShareCurriculumActView extends IBaseView {
        void shareToHomeSuccess();

        void shareToHomeFail();

        void cancelShareSuccess();

        void cancelShareFail();
    }

    interface ShareCurriculumActPresenter extends IBasePresenter {
        void requestShareToHome(String subjectId,String curriculumId, int isPublic);

        void requestCancelShare(String subjectId,String curriculumId, int isPublic);
    }
}
