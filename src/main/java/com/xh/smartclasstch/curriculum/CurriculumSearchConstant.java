/*
 * Contract for curriculum search. The presenter runs a paged search by subject and type, and
 * shares or unshares a single result. The view receives the results with their total, or a failure
 * with the page number. Share outcomes come back keyed by the list position that was passed in, so
 * a single row can be updated.
 */
package com.xh.smartclasstch.curriculum;

import com.xh.business_module.bean.CurriculumBean;
import com.xh.xhcore.common.base.IBasePresenter;
import com.xh.xhcore.common.base.IBaseView;

import java.util.List;

public interface CurriculumSearchConstant {
    interface CurriculumSearchView extends IBaseView {
        void requestSearchResult(List<CurriculumBean.DataBean.PageBean> list, int total);

        void requestSearchFail(int pageNum);

        void shareToHomeSuccess(int position);

        void shareToHomeFail(int position);

        void cancelShareSuccess(int position);

        void cancelShareFail(int position);
    }

    interface CurriculumSearchPresenter extends IBasePresenter {
        void requestSearch(String subjectId, int pageNum, int pageSize, int type);

        void requestShareToHome(String subjectId, int position, CurriculumBean.DataBean.PageBean pageBean, int type);

        void requestCancelShare(String subjectId, int position, CurriculumBean.DataBean.PageBean pageBean, int type);
    }
}
