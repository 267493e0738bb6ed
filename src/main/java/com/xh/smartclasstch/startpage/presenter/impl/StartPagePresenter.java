/*
 * Links the start-page view to StartPageModel. initStartPage hands off to the model.
 * callBackRequest turns the model's code into requestSuccess or requestError on the view. On
 * success it first starts the subject and class info requests.
 */
package com.xh.smartclasstch.startpage.presenter.impl;

import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.communits.FilterItemsAbilitiesHelper;
import com.xh.smartclasstch.startpage.model.IStartPageModel;
import com.xh.smartclasstch.startpage.model.impl.StartPageModel;
import com.xh.smartclasstch.startpage.presenter.IStartPagePresenter;
import com.xh.smartclasstch.startpage.ui.IStartPageView;
import com.xh.xhcore.common.base.XhBasePresenter;

public class StartPagePresenter extends XhBasePresenter<IStartPageView> implements IStartPagePresenter {

    /**
     * Kept apart from the base class's view reference and used for both callbacks.
     */
    private IStartPageView mIStartPageView;

    private IStartPageModel iStartPageModel;

    public StartPagePresenter(IStartPageView iStartPageView) {
        this.mIStartPageView = iStartPageView;
        // The model keeps a reference back to this presenter, so the pair is created together in
        // the constructor.
        iStartPageModel = new StartPageModel(this);
    }

    @Override
    public void initStartPage() {
        iStartPageModel.requestStartPage();
    }

    /**
     * 老师端启动接口结果返回 code 0 成功
     *
     * @param code
     * @param msg
     */
    @Override
    public void callBackRequest(int code, String msg) {
        // Only 0 counts as success; -1, server codes and transport error codes all go to
        // requestError.
        if (code == 0) {
            FilterItemsAbilitiesHelper.getInstance().requestSubjectOrClassInfo(null);
            // The extra all-subject request is made only for the isCorrectCenter role, after the
            // shared subject or class request.
            if (RoleJudgmentHelper.getInstance().isCorrectCenter()) {
                FilterItemsAbilitiesHelper.getInstance().requestAllSubject(null);
            }

            mIStartPageView.requestSuccess();
        } else {
            mIStartPageView.requestError(code, msg);
        }
    }
}
