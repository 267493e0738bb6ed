/*
 * Pairs a presenter whose void getSelectData returns nothing with a view whose selectDataResult
 * receives the ReviewSelectMenuBean list, so results arrive by callback.
 */
package com.xh.desktop.review;

import com.xh.desktop.review.bean.ReviewSelectMenuBean;
import com.xh.xhcore.common.base.IBasePresenter;
import com.xh.xhcore.common.base.IBaseView;

import java.util.List;

public interface ClassReviewConstant {
    interface ClassReviewPresenter extends IBasePresenter {
        void getSelectData();
    }

    interface ClassReviewView extends IBaseView {
        void selectDataResult(List<ReviewSelectMenuBean> list);
    }
}
