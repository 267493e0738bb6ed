/*
 * Pairs a presenter with a view for rank requests. The presenter takes a list of
 * ClassReviewRankBean, a type, and int start and end times, in two variants named V2 and V3. The
 * view gets either the DataBean with a list and a count, or a failure with the count.
 */
package com.xh.desktop.review;

import com.xh.desktop.review.bean.ClassReviewBean;
import com.xh.desktop.review.bean.ClassReviewRankBean;
import com.xh.xhcore.common.base.IBasePresenter;
import com.xh.xhcore.common.base.IBaseView;

import java.util.List;

public interface ClassReviewFraConstant {
    interface ClassReviewFraPresenter extends IBasePresenter {
        void requestReviewRankV2(List<ClassReviewRankBean> classReviewRankBeanList, int type, int startTime, int endTime);

        void requestReviewRankV3(List<ClassReviewRankBean> classReviewRankBeanList, int type, int startTime, int endTime);
    }

    interface ClassReviewFraView extends IBaseView {
        void reviewRankResult(ClassReviewBean.DataBean dataBean, List<ClassReviewRankBean> classReviewRankBeanList, int count);

        /**
         * A failure carries only the count, with no DataBean or list.
         */
        void reviewRankFail(int count);
    }
}
