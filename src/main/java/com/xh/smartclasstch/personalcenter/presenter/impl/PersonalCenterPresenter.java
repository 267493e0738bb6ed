/*
 * Connects the personal center view to the server for three jobs: nickname changes, default class
 * permissions and the agent mode setting. Nickname updates go through PersonalCenterModel, which
 * calls back into updateSuccess or callBackHasError. Permission reads and writes go straight
 * through AuthorityPermissionTask and AuthModifyModel, and both kinds of results reach the view as
 * callBackPermission. Each request shows progress first, and every callback hides it.
 */
package com.xh.smartclasstch.personalcenter.presenter.impl;

import com.xh.authority.AppPermissionManager;
import com.xh.authority.AuthorityPermissionTask;
import com.xh.business_module.menu.AuthModifyModel;
import com.xh.common.base.BaseResBean;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.smartclasstch.personalcenter.model.IPersonalCenterModel;
import com.xh.smartclasstch.personalcenter.model.impl.PersonalCenterModel;
import com.xh.smartclasstch.personalcenter.presenter.IPersonalCenterPresenter;
import com.xh.smartclasstch.personalcenter.ui.IPersonalCenterView;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xuehai.provider.core.db.CPVDUserData;
import com.xuehai.provider.core.dto.CPVDUser;

import java.util.Locale;

public class PersonalCenterPresenter extends XhBasePresenter<IPersonalCenterView> implements IPersonalCenterPresenter {
    //默认班级权限
    public static final int AUTHORITY_TYPE_SIMPLE_CAMERA = 1;//文字拍照
    public static final int AUTHORITY_TYPE_LEAVE_MSG = 9;//学生留言权限
    public static final int AUTHORITY_TYPE_SIGN_CAMERA = 10;//拍照签到编号权限
    public static final int AUTHORITY_TYPE_HAND_UP = 7;  //举手上台
    public static final int TYPE_ENTER_EXIT_TIP = 20;  //进出教室提示
    public static final int AUTHORITY_TYPE_RED_GREEN = 101;
    /**
     * Each row starts with an authority type, and the whole table is handed to
     * AuthorityPermissionTask.queryPermission. Results come back one type at a time in onSuccess.
     */
    public static final int[][] AUTHORITY_TYPE_ARRAYS = {
            {AUTHORITY_TYPE_SIMPLE_CAMERA, 1, 0},// 文字拍照
            {AUTHORITY_TYPE_LEAVE_MSG, 1, 0},// 留言
            {AUTHORITY_TYPE_SIGN_CAMERA, 1, 0},// 签到照片
            {AUTHORITY_TYPE_HAND_UP, 1, 0},// 举手上台
            {TYPE_ENTER_EXIT_TIP, 1, 0}// 进出提示
            , {AUTHORITY_TYPE_RED_GREEN, 1, 0}  //红绿灯
    };
    /**
     * changeAgentMode reports through the base class's mView rather than this field.
     */
    private IPersonalCenterView personalCenterView;
    private IPersonalCenterModel personalCenterModel;

    public PersonalCenterPresenter(IPersonalCenterView personalCenterView){
        this.personalCenterView=personalCenterView;
        // The model gets this presenter as its callback target, so nickname results come back
        // through updateSuccess and callBackHasError.
        personalCenterModel=new PersonalCenterModel(this);
    }

    @Override
    public void updateNickName(String newNickName) {
        personalCenterView.showProgress();
        personalCenterModel.updateNickName(newNickName);
    }

    @Override
    public void callBackHasError(int errorCode, String errorMsg) {
        personalCenterView.hideProgress();
        // Code and message are joined with no separator, so 500 and "err" show as "500err".
        personalCenterView.showToast(errorCode+errorMsg);
    }

    @Override
    public void updateSuccess() {
        personalCenterView.hideProgress();
        personalCenterView.updateSuccess();
    }

    @Override
    public void getUserDefaultClassPermission() {
        personalCenterView.showProgress("false");
        CPVDUser user = CPVDUserData.getUser(Utils.getContext());
        if (null != user) {
            int teaId = (int) user.getUserId();
            // For a teacher id of 1234 the path is "/api/v1/teachers/1234/authority".
            String queryUrl = String.format(Locale.getDefault(), "/api/v1/teachers/%s/authority", teaId);
            HLog.d("PersonalCenterPresenter", "queryPermission: url： " + queryUrl);
            AuthorityPermissionTask.queryPermission(queryUrl, AUTHORITY_TYPE_ARRAYS, teaId, new AuthorityPermissionTask.OnAuthorityPermissionListener() {
                @Override
                public void onSuccess(int type, int openCount, int totalCount) {
                    personalCenterView.hideProgress();
                    // A type counts as open only when every counted item is open: 3 of 3 gives
                    // true, 2 of 3 gives false.
                    boolean isOpen = openCount == totalCount;
                    HLog.d("PersonalCenterPresenter", "onSuccess: type: " + type + " hasPermission: " + isOpen);
                    doGetPermission(type, isOpen);
                }

                @Override
                public void onFail(int code, String msg) {
                    personalCenterView.hideProgress();
                    ToastUtils.showLong(msg);
                    HLog.e("PersonalCenterPresenter", "onFail: code: " + code + " msg: " + msg);
                }
            });
        } else {
            // With no stored user, no request is sent and the view gets no permission callback.
            personalCenterView.hideProgress();
            HLog.e("PersonalCenterPresenter", "init: CPVDUserData获取到的user为null");
        }
    }

    @Override
    public void modifyPersonCenterControlAuth(final int srcFlag, final boolean isDefaultOpen) {
        personalCenterView.showProgress("false");
        AuthModifyModel.modifyPersonCenterControlAuth(srcFlag, isDefaultOpen ? 1 : 0, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean baseResBean) {
                // The null checks skip all view updates, including hiding progress.
                if (personalCenterView == null) {
                    return;
                }
                personalCenterView.hideProgress();
                personalCenterView.callBackPermission(srcFlag, isDefaultOpen);
            }

            @Override
            public void failedCallBack(int errno, String error) {
                if (personalCenterView == null) {
                    return;
                }
                personalCenterView.hideProgress();
                // On failure the view receives the opposite of the requested state, so a request
                // to open reports false and the switch can go back to its previous position.
                personalCenterView.callBackPermission(srcFlag, !isDefaultOpen);
                ToastUtils.showShort("设置失败 " + error);
            }
        });
    }

    private void doGetPermission(int type, boolean isOpen) {
        if (personalCenterView != null) {
            personalCenterView.callBackPermission(type, isOpen);
        }
    }

    /**
     * Writes value to authority 12 on the server. On success it caches the value in
     * AppPermissionManager and tells the view which option is now checked; on failure the view
     * resets its agent mode choice.
     */
    public void changeAgentMode(int value, int checkedId) {
        CommonDialogHelper.getInstance().showProgress(false);
        AuthModifyModel.modifyAllControlAuth(12, value, new BaseRequestCallBack() {
            @Override
            public void successCallBack(Object baseResBean) {
                CommonDialogHelper.getInstance().hideProgress();
                // The cache changes only after the server accepts the change, so a failed call
                // leaves the previous value in place.
                AppPermissionManager.getInstance().setValueCache(12, value);
                if (mView != null) {
                    mView.changeAgentModeSuccess(checkedId);
                }
            }

            @Override
            public void failedCallBack(int errno, String error) {
                CommonDialogHelper.getInstance().hideProgress();
                if (mView != null) {
                    mView.resetAgentMode();
                }
            }
        });
    }
}
