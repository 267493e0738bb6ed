/*
 * Sends the course-centre folder requests for one view: a GET that pages the lessons of a shared
 * folder, a POST that shares a classroom to the home page and a DELETE that cancels a share. Each
 * method builds a relative URL, logs it and hands it to HttpBusinessBaseReq with an anonymous
 * callback. The callback checks the response code and reports to the view given to the
 * constructor. The two share calls wrap the request in the shared progress dialog, which both of
 * their callbacks close. No callback makes a view call when mView is null.
 */
package com.xh.smartclasstch.curriculum.presenter;

import com.xh.business_module.bean.BaseRequestBean;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ToastUtils;
import com.xh.networkclient.HttpRequest;
import com.xh.smartclasstch.curriculum.ClassContentPageListConstant;
import com.xh.smartclasstch.curriculum.bean.CurriculumClassFolderBean;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.List;
import java.util.Locale;

/**
 * 课程内容分页列表，文件夹列表请求接口
 */
public class ClassContentPageListPresenter
    extends XhBasePresenter<ClassContentPageListConstant.ClassContentPageListView>
    implements ClassContentPageListConstant.ClassContentPageListPresenter {

  private static final String TAG = "ClassContentPageListPresenter";
  /**
   * View given to the constructor and the only receiver of results; every callback reads it and
   * skips all view calls when it is null.
   */
  private ClassContentPageListConstant.ClassContentPageListView mView;

  public ClassContentPageListPresenter(ClassContentPageListConstant.ClassContentPageListView view) {
    this.mView = view;
  }

  /**
   * 请求分页列表/文件夹列表
   *
   * @param folderId 文件夹id
   */
  @Override
  public void requestClassTask(String folderId, int teacherId, int page) {
    // size is fixed at 1000, and folderId is appended as given, unencoded; e.g. teacherId 5, page
    // 1, folderId "ab" gives
    // /api/v2/folder/classrooms/share?teacherId=5&page=1&size=1000&folderId=ab.
    String url =
        "/api/v2/folder/classrooms/share?teacherId=" + teacherId + "&page=" + page
            + "&size=1000&folderId=" + folderId;
    HLog.d(TAG, "课程中心文件夹任务列表 url=" + url);
    HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null,
        new BaseRequestCallBack<CurriculumClassFolderBean>() {
          @Override
          public void successCallBack(CurriculumClassFolderBean baseBean) {
            if (null != mView) {
              CurriculumClassFolderBean.DataBean data = baseBean.getData();
              HLog.d(TAG, "data = " + GsonUtil.toJsonStr(baseBean));
              // Only code 200 with non-null data reaches classTaskListSuccess, and the requested
              // page is passed back with the items so the view knows which page they belong to.
              if (baseBean.getCode() == 200) {
                //请求成功
                if (data != null) {
                  List<CurriculumClassFolderBean.DataBean.PageBean> page1 = data.getPage();
                  mView.classTaskListSuccess(page1, page);
                } else {
                  // A 200 with no data shows its message through ToastUtils rather than the view's
                  // showToast, then reports that page as failed.
                  ToastUtils.showLongSafe(baseBean.getMsg());
                  mView.classTaskListFail(page);
                }
              } else {
                mView.showToast(baseBean.getMsg());
                mView.classTaskListFail(page);
              }
            }
          }

          @Override
          public void failedCallBack(int code, String msg) {
            // Failures from the request layer carry their own message, which is shown before the
            // page is reported as failed.
            HLog.d(TAG, "失败,code=" + code + ",msg=" + msg);
            if (null != mView) {
              mView.showToast(msg);
              mView.classTaskListFail(page);
            }
          }
        });
  }

  /**
   * 分享课程到首页
   */
  @Override
  public void requestShareToHome(String classroomId, String folderId, int shareToHome) {
    // Locale.ROOT keeps the %d user id in ASCII digits whatever the device locale; classroomId and
    // folderId are appended unencoded.
    String url = String.format(Locale.ROOT, "/api/v2/teachers/%d/share_to_loacl",
        ClassRoomConfig.getInstance().getUserId()) + "?classroomId=" + classroomId + "&folderId="
        + folderId;
    HLog.d(TAG, "分享课程到首页 url=" + url);
    // The dialog opens before sending and is closed first thing in both callbacks, so it is
    // dismissed on any outcome, even when mView is null.
    CommonDialogHelper.getInstance().showProgress(false);
    HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, null,
        new BaseRequestCallBack<BaseRequestBean>() {
          @Override
          public void successCallBack(BaseRequestBean baseBean) {
            HLog.d(TAG, "分享课程到首页 data = " + GsonUtil.toJsonStr(baseBean));
            CommonDialogHelper.getInstance().hideProgress();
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
    // Same URL form as the share call, but on the share path and sent with DELETE; the user id is
    // read from ClassRoomConfig at call time.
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
