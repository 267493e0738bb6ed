/*
 * Shares a classroom, identified by classroomId and folderId, to the home page with a POST and
 * cancels a share with a DELETE, both under the current user's teacher path from ClassRoomConfig.
 * Each call opens the shared progress dialog, and its callback closes it before checking the code.
 * Code 200 maps to the view's success method. Any other code, or a request failure, toasts the
 * message and calls the matching fail method.
 */
package com.xh.smartclasstch.curriculum.presenter;

import com.xh.business_module.bean.BaseRequestBean;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.GsonUtil;
import com.xh.networkclient.HttpRequest;
import com.xh.smartclasstch.curriculum.ShareCurriculumActConstant;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.Locale;

/**
 * 分享课程到首页、取消分享
 */
public class ShareCurriculumActPresenter
    extends XhBasePresenter<ShareCurriculumActConstant.ShareCurriculumActView>
    implements ShareCurriculumActConstant.ShareCurriculumActPresenter {

  private static final String TAG = "ShareCurriculumActPresenter";
  /**
   * View from the constructor; callbacks skip all view calls when it is null but still close the
   * progress dialog.
   */
  private ShareCurriculumActConstant.ShareCurriculumActView mView;

  public ShareCurriculumActPresenter(ShareCurriculumActConstant.ShareCurriculumActView view) {
    this.mView = view;
  }

  /**
   * 分享课程到首页
   */
  @Override
  public void requestShareToHome(String classroomId, String folderId, int shareToHome) {
    // %d with Locale.ROOT keeps the user id in ASCII digits; classroomId and folderId are appended
    // unencoded.
    String url = String.format(Locale.ROOT, "/api/v2/teachers/%d/share_to_loacl",
        ClassRoomConfig.getInstance().getUserId()) + "?classroomId=" + classroomId + "&folderId="
        + folderId;
    HLog.d(TAG, "分享课程到首页 url=" + url);
    // Opened before the request so it covers the whole round trip; the hideProgress call in each
    // callback is what closes it.
    CommonDialogHelper.getInstance().showProgress(false);
    HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, null,
        new BaseRequestCallBack<BaseRequestBean>() {
          @Override
          public void successCallBack(BaseRequestBean baseBean) {
            HLog.d(TAG, "data = " + GsonUtil.toJsonStr(baseBean));
            CommonDialogHelper.getInstance().hideProgress();
            // Only code 200 counts as success; any other code shows the server's msg and calls
            // shareToHomeFail.
            if (baseBean.getCode() == 200) {
              //请求成功
              if (null != mView) {
                mView.shareToHomeSuccess();
              }
            } else {
              if (null != mView) {
                mView.showToast(baseBean.getMsg());
                mView.shareToHomeFail();
              }
            }
          }

          @Override
          public void failedCallBack(int code, String msg) {
            HLog.d(TAG, "失败,code=" + code + ",msg=" + msg);
            CommonDialogHelper.getInstance().hideProgress();
            if (null != mView) {
              mView.showToast(msg);
              mView.shareToHomeFail();
            }
          }
        });
  }

  /**
   * 取消分享学堂文件夹
   */
  @Override
  public void requestCancelShare(String classroomId, String folderId, int cancelShare) {
    // Same URL form as sharing, but on the share path and sent with DELETE.
    String url = String.format(Locale.ROOT, "/api/v2/teachers/%d/share",
        ClassRoomConfig.getInstance().getUserId()) + "?classroomId=" + classroomId + "&folderId="
        + folderId;
    HLog.d(TAG, "取消分享 url=" + url);
    CommonDialogHelper.getInstance().showProgress(false);
    HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.DELETE, url, null,
        new BaseRequestCallBack<BaseRequestBean>() {
          @Override
          public void successCallBack(BaseRequestBean baseBean) {
            HLog.d(TAG, "data = " + GsonUtil.toJsonStr(baseBean));
            CommonDialogHelper.getInstance().hideProgress();
            if (baseBean.getCode() == 200) {
              //请求成功
              if (null != mView) {
                mView.cancelShareSuccess();
              }
            } else {
              if (null != mView) {
                mView.showToast(baseBean.getMsg());
                mView.cancelShareFail();
              }
            }
          }

          @Override
          public void failedCallBack(int code, String msg) {
            // Request-layer failures close the dialog and report through the same fail path as a
            // non-200 code.
            HLog.d(TAG, "失败,code=" + code + ",msg=" + msg);
            CommonDialogHelper.getInstance().hideProgress();
            if (null != mView) {
              mView.showToast(msg);
              mView.cancelShareFail();
            }
          }
        });
  }
}
