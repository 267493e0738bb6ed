/*
 * Loads the course-centre filter options with one GET and passes the list to the view. The
 * callback forwards the data only on code 200; otherwise it shows the server's or the request
 * layer's message as a toast.
 */
package com.xh.smartclasstch.curriculum.presenter;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.GsonUtil;
import com.xh.networkclient.HttpRequest;
import com.xh.smartclasstch.curriculum.CurriculumCentreConstant;
import com.xh.smartclasstch.curriculum.bean.SelectSubjectBean;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.List;

/**
 * 课程中心
 */
public class CurriculumCentrePresenter
    extends XhBasePresenter<CurriculumCentreConstant.CurriculumCentreView>
    implements CurriculumCentreConstant.CurriculumCentrePresenter {

  private static final String TAG = "CurriculumCentrePresenter";
  private CurriculumCentreConstant.CurriculumCentreView view;

  public CurriculumCentrePresenter(CurriculumCentreConstant.CurriculumCentreView view) {
    this.view = view;
  }

  /**
   * 获取所有筛选内容
   */
  @Override
  public void requestSubjectList() {
    String url = "/api/v1/classrooms/share/subjects";
    HLog.d(TAG, "课程中心所有筛选内容 url=" + url);
    HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null,
        new BaseRequestCallBack<SelectSubjectBean>() {
          @Override
          public void successCallBack(SelectSubjectBean baseBean) {
            HLog.d(TAG, "data = " + GsonUtil.toJsonStr(baseBean));
            // Non-200 responses and request failures only toast the message; the view gets no
            // separate failure call for this request.
            if (baseBean.getCode() == 200) {
              //请求成功
              List<SelectSubjectBean.DataBean> data = baseBean.getData();
              // mView is not declared in this class; it is cast to CurriculumCentreView to reach
              // subjectListSuccess, and a null data list is passed on as is.
              if (null != mView) {
                ((CurriculumCentreConstant.CurriculumCentreView) mView).subjectListSuccess(data);
              }
            } else {
              if (null != mView) {
                mView.showToast(baseBean.getMsg());
              }
            }
          }

          @Override
          public void failedCallBack(int code, String msg) {
            HLog.d(TAG, "失败,code=" + code + ",msg=" + msg);
            if (null != mView) {
              mView.showToast(msg);
            }
          }
        });
  }
}
