/*
 * Contract for a shared-curriculum list. The presenter loads pages of curricula for a subject and
 * shares or unshares one entry. Each share callback carries the entry's list position, so the view
 * can update that row.
 */
package com.xh.smartclasstch.curriculum;

import com.xh.business_module.bean.CurriculumBean;
import com.xh.xhcore.common.base.IBasePresenter;
import com.xh.xhcore.common.base.IBaseView;

import java.util.List;

public interface ShareCurriculumFragConstant {
    interface ShareCurriculumView extends IBaseView {
        /**
         * Besides the list, the view learns shortTime and doRefresh; the failure callback below
         * carries only the refresh flag.
         */
        void getCurriculumList(List<CurriculumBean.DataBean.PageBean> list, boolean shortTime, boolean doRefresh);

        void getCurriculumListFail(boolean reFresh);

        void shareToHomeSuccess(int position);

        void shareToHomeFail(int position);

        void cancelShareSuccess(int position);

        void cancelShareFail(int position);
    }

    interface ShareCurriculumPresenter extends IBasePresenter {
        void requestCurriculumList(int pageNum, String subjectId, int pageSize);

        void requestShareToHome(String subjectId, int position, CurriculumBean.DataBean.PageBean pageBean, int type);

        void requestCancelShare(String subjectId, int position, CurriculumBean.DataBean.PageBean pageBean, int type);
    }
}
