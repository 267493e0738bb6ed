/*
 * Loads pages of shared curricula and sends share and cancel-share requests for one curriculum
 * entry, then reports each outcome to the view held in mView. Each method builds a relative URL
 * from the school or user id in ClassRoomConfig plus its own arguments, logs it, and passes it to
 * HttpBusinessBaseReq.baseHttpBusinessRequest with a typed callback. A response code of 200 counts
 * as success. Any other code, and any transport failure, goes to the view's fail method together
 * with the server or error message. The two share methods also change the passed PageBean in place
 * before the view is told, so the row already holds its new state when the view redraws it.
 */
package com.xh.smartclasstch.curriculum.presenter;

import com.xh.business_module.bean.BaseRequestBean;
import com.xh.business_module.bean.CurriculumBean;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ToastUtils;
import com.xh.networkclient.HttpRequest;
import com.xh.smartclasstch.curriculum.ShareCurriculumFragConstant;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.List;
import java.util.Locale;

public class ShareCurriculumFragPresenter extends XhBasePresenter<ShareCurriculumFragConstant.ShareCurriculumView>
        implements ShareCurriculumFragConstant.ShareCurriculumPresenter {
    /**
     * View given to the constructor. Every callback checks it for null first, so a null view only
     * suppresses the UI updates; the share callbacks still update the PageBean.
     */
    private ShareCurriculumFragConstant.ShareCurriculumView mView;
    private static final String TAG = "ShareCurriculumFragPresenter";


    public ShareCurriculumFragPresenter(ShareCurriculumFragConstant.ShareCurriculumView view) {
        mView = view;
    }

    /**
     * Requests one page of 20 shared curricula starting at offset, filtered by subject and
     * teacher. The view is told whether this was the first page through offset == 0: offset 0
     * gives true and offset 20 gives false, on success and failure alike.
     */
    @Override
    public void requestCurriculumList(final int offset, String subject, int teacherId) {
        // subject and teacherId are joined in as given, so a null subject becomes the text null in
        // the query.
        String param = "/api/v2/classrooms/share/page?schoolId=" + ClassRoomConfig.getInstance().getSchoolId()
                + "&offset=" + offset + "&size=20&subjects=" + subject + "&teacherId=" + teacherId;
        HLog.d(TAG, "课程列表 url=" + param);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, param, null
                , new BaseRequestCallBack<CurriculumBean>() {
                    @Override
                    public void successCallBack(CurriculumBean curriculumBean) {
                        if (mView != null) {
                            CurriculumBean.DataBean data = curriculumBean.getData();
                            HLog.d(TAG, "data = " + GsonUtil.toJsonStr(curriculumBean));
                            // A 200 code with no data body still counts as a failure; that case
                            // shows the message through ToastUtils instead of the view's
                            // showToast.
                            if (curriculumBean.getCode() == 200) {
                                if (data != null) {
                                    boolean isLast = data.isLast();
                                    List<CurriculumBean.DataBean.PageBean> page = data.getPage();
                                    // page is forwarded as it is, possibly null, together with the
                                    // server's last-page flag.
                                    mView.getCurriculumList(page, offset == 0, isLast);
                                } else {
                                    ToastUtils.showLongSafe(curriculumBean.getMsg());
                                    mView.getCurriculumListFail(offset == 0);
                                }

                            } else {
                                mView.showToast(curriculumBean.getMsg());
                                mView.getCurriculumListFail(offset == 0);
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int errorCode, String errorMsg) {
                        HLog.d(TAG, "失败,code=" + errorCode + ",msg=" + errorMsg);
                        if (mView != null) {
                            mView.showToast(errorMsg);
                            mView.getCurriculumListFail(offset == 0);
                        }
                    }
                });
    }

    /**
     * Sends a POST for the current user with the classroom id and an empty folderId. pageBean is
     * changed in place, and position is passed back so the view can refresh just that row.
     */
    @Override
    public void requestShareToHome(String classroomId, int desktopId, final CurriculumBean.DataBean.PageBean pageBean, final int position) {
        String s = String.format(Locale.ROOT, "/api/v2/teachers/%d/share_to_loacl",
                ClassRoomConfig.getInstance().getUserId()) + "?classroomId=" + classroomId + "&folderId=";
        HLog.d(TAG, "分享课程到首页 url=" + s);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, s, null,
                new BaseRequestCallBack<BaseRequestBean>() {
                    @Override
                    public void successCallBack(BaseRequestBean baseRequestBean) {
                        HLog.d(TAG, "data = " + GsonUtil.toJsonStr(baseRequestBean));
                        if (baseRequestBean.getCode() == 200) {
                            // The progress flag is cleared in every branch, failures included, so
                            // the row does not keep its progress state after any reply.
                            pageBean.setShowPro(false);
                            // The usage counter grows by one on success only: a row at 2 becomes
                            // 3.
                            pageBean.setIncrease(pageBean.getIncrease()+1);
                            if (mView != null) {
                                mView.shareToHomeSuccess(position);
                            }
                        } else {
                            pageBean.setShowPro(false);
                            if (mView != null) {
                                mView.showToast(baseRequestBean.getMsg());
                                mView.shareToHomeFail(position);
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int errorCode, String errorMsg) {
                        HLog.d(TAG, "失败,code=" + errorCode + ",msg=" + errorMsg);
                        pageBean.setShowPro(false);
                        if (mView != null) {
                            mView.showToast(errorMsg);
                            mView.shareToHomeFail(position);
                        }
                    }
                });
    }

    /**
     * Same flow as requestShareToHome, but it sends DELETE to the share endpoint and reports
     * through the cancel-share view methods.
     */
    @Override
    public void requestCancelShare(String classroomId, int desktopId, final CurriculumBean.DataBean.PageBean pageBean, final int position) {
        String s = String.format(Locale.ROOT, "/api/v2/teachers/%d/share",
                ClassRoomConfig.getInstance().getUserId()) + "?classroomId=" + classroomId + "&folderId=";
        HLog.d(TAG, "取消分享 url=" + s);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.DELETE, s, null,
                new BaseRequestCallBack<BaseRequestBean>() {
                    @Override
                    public void successCallBack(BaseRequestBean baseRequestBean) {
                        HLog.d(TAG, "data = " + GsonUtil.toJsonStr(baseRequestBean));
                        if (baseRequestBean.getCode() == 200) {
                            pageBean.setShowPro(false);
                            // Incremented on a successful cancel as well, exactly as on a
                            // successful share.
                            pageBean.setIncrease(pageBean.getIncrease()+1);
                            if (mView != null) {
                                mView.cancelShareSuccess(position);
                            }
                        } else {
                            pageBean.setShowPro(false);
                            if (mView != null) {
                                mView.showToast(baseRequestBean.getMsg());
                                mView.cancelShareFail(position);
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int errorCode, String errorMsg) {
                        HLog.d(TAG, "失败,code=" + errorCode + ",msg=" + errorMsg);
                        pageBean.setShowPro(false);
                        if (mView != null) {
                            mView.showToast(errorMsg);
                            mView.cancelShareFail(position);
                        }
                    }
                });
    }
}
