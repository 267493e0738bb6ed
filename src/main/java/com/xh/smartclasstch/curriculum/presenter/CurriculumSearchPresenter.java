/*
 * Backs course-centre search with a paged GET and per-lesson share and cancel-share calls. Search
 * results go to the view together with the page that was requested. The share calls take the list
 * item they act on, update its showPro and increase fields inside the callback, and report the
 * item's position so the view can refresh that entry. No progress dialog is used; the item's
 * showPro flag is cleared instead. All view calls are skipped when mView is null.
 */
package com.xh.smartclasstch.curriculum.presenter;

import android.net.Uri;

import com.xh.business_module.bean.BaseRequestBean;
import com.xh.business_module.bean.CurriculumBean;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.GsonUtil;
import com.xh.networkclient.HttpRequest;
import com.xh.smartclasstch.curriculum.CurriculumSearchConstant;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.List;
import java.util.Locale;

/**
 * 课程中心搜索
 */
public class CurriculumSearchPresenter
    extends XhBasePresenter<CurriculumSearchConstant.CurriculumSearchView>
    implements CurriculumSearchConstant.CurriculumSearchPresenter {

  private static final String TAG = "CurriculumSearchPresenter";
  private CurriculumSearchConstant.CurriculumSearchView mView;

  public CurriculumSearchPresenter(CurriculumSearchConstant.CurriculumSearchView view) {
    this.mView = view;
  }

  /**
   * 请求搜索
   */
  @Override
  public void requestSearch(String content, int type, int page, int teacherId) {
    // Uri.encode percent-encodes the search text, so spaces and non-ASCII characters survive; e.g.
    // content "a b", type 1, page 2, teacherId 7 gives
    // content=a%20b&type=1&page=2&size=20&teacherId=7, followed by the configured schoolId.
    String url = "/api/v2/classrooms/share/search/page?content=" + Uri.encode(content) + "&type="
        + type + "&page=" + page + "&size=20&teacherId="
        + teacherId + "&schoolId=" + ClassRoomConfig.getInstance().getSchoolId();
    HLog.d(TAG, "搜索 url=" + url);
    HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null,
        new BaseRequestCallBack<CurriculumBean>() {
          @Override
          public void successCallBack(CurriculumBean baseBean) {
            HLog.d(TAG, "data = " + GsonUtil.toJsonStr(baseBean));
            if (baseBean.getCode() == 200) {
              //请求成功
              CurriculumBean.DataBean data = baseBean.getData();
              // A 200 response with null data calls neither requestSearchResult nor
              // requestSearchFail, so the view hears nothing for that page.
              if (null != data) {
                List<CurriculumBean.DataBean.PageBean> page1 = data.getPage();
                if (null != mView) {
                  int requestPage = page;
                  mView.requestSearchResult(page1, requestPage);
                }
              }
            } else {
              if (null != mView) {
                mView.showToast(baseBean.getMsg());
                mView.requestSearchFail(page);
              }
            }
          }

          @Override
          public void failedCallBack(int code, String msg) {
            HLog.d(TAG, "失败,code=" + code + ",msg=" + msg);
            if (null != mView) {
              mView.showToast(msg);
              mView.requestSearchFail(page);
            }
          }
        });
  }

  /**
   * 分享单堂课到首页
   */
  @Override
  public void requestShareToHome(String classroomId, int itemPos,
      CurriculumBean.DataBean.PageBean pageBean, int position) {
    // folderId is sent with no value, and the user id is formatted with Locale.ROOT so its digits
    // stay ASCII.
    String url = String.format(Locale.ROOT, "/api/v2/teachers/%d/share_to_loacl",
        ClassRoomConfig.getInstance().getUserId()) + "?classroomId=" + classroomId + "&folderId=";
    HLog.d(TAG, "分享课程到首页 url=" + url);
    HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, null,
        new BaseRequestCallBack<BaseRequestBean>() {
          @Override
          public void successCallBack(BaseRequestBean baseBean) {
            HLog.d(TAG, "data = " + GsonUtil.toJsonStr(baseBean));
            // On success the item's showPro flag is cleared and its increase counter goes up by
            // one (e.g. 3 becomes 4) before the view is told which position changed.
            if (baseBean.getCode() == 200) {
              //请求成功
              pageBean.setShowPro(false);
              pageBean.setIncrease(pageBean.getIncrease() + 1);
              if (null != mView) {
                mView.shareToHomeSuccess(position);
              }
            } else {
              // showPro is cleared on every outcome, even when mView is null, so the item never
              // keeps the flag after the request ends.
              pageBean.setShowPro(false);
              if (null != mView) {
                mView.showToast(baseBean.getMsg());
                mView.shareToHomeFail(position);
              }
            }
          }

          @Override
          public void failedCallBack(int code, String msg) {
            HLog.d(TAG, "失败,code=" + code + ",msg=" + msg);
            pageBean.setShowPro(false);
            if (null != mView) {
              mView.showToast(msg);
              mView.shareToHomeFail(position);
            }
          }
        });
  }

  /**
   * 取消分享单堂课
   */
  @Override
  public void requestCancelShare(String classroomId, int itemPos,
      CurriculumBean.DataBean.PageBean pageBean, int position) {
    // DELETE on the share path with an empty folderId; the callback follows the same steps as the
    // share call.
    String url = String.format(Locale.ROOT, "/api/v2/teachers/%d/share",
        ClassRoomConfig.getInstance().getUserId()) + "?classroomId=" + classroomId + "&folderId=";
    HLog.d(TAG, "取消分享单堂课 url=" + url);
    HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.DELETE, url, null,
        new BaseRequestCallBack<BaseRequestBean>() {
          @Override
          public void successCallBack(BaseRequestBean baseBean) {
            HLog.d(TAG, "取消分享单堂课 data = " + GsonUtil.toJsonStr(baseBean));
            if (baseBean.getCode() == 200) {
              //请求成功
              pageBean.setShowPro(false);
              // Cancelling also adds one to increase, just as sharing does; only the view method
              // that is called differs.
              pageBean.setIncrease(pageBean.getIncrease() + 1);
              if (null != mView) {
                mView.cancelShareSuccess(position);
              }
            } else {
              pageBean.setShowPro(false);
              if (null != mView) {
                mView.showToast(baseBean.getMsg());
                mView.cancelShareFail(position);
              }
            }
          }

          @Override
          public void failedCallBack(int code, String msg) {
            HLog.d(TAG, "失败,code=" + code + ",msg=" + msg);
            pageBean.setShowPro(false);
            if (null != mView) {
              mView.showToast(msg);
              mView.cancelShareFail(position);
            }
          }
        });
  }
}
