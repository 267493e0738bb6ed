/*
 * Contract for the curriculum centre: the view asks its presenter for the subject list, and the
 * presenter hands the loaded subjects back through subjectListSuccess.
 */
package com.xh.smartclasstch.curriculum;

import com.xh.smartclasstch.curriculum.bean.SelectSubjectBean;
import com.xh.xhcore.common.base.IBasePresenter;
import com.xh.xhcore.common.base.IBaseView;

import java.util.List;

public interface CurriculumCentreConstant {
    interface CurriculumCentreView extends IBaseView {
        void subjectListSuccess(List<SelectSubjectBean.DataBean> bean);
    }

    interface CurriculumCentrePresenter extends IBasePresenter {
        void requestSubjectList();
    }
}
