/*
 * Sends the teacher home page's classroom list, copy and delete requests to the backend and
 * reports each outcome to the presenter it was built with. Every method reads the current user id
 * from ClassRoomConfig, builds a query-string URL, logs it and hands it to HttpBusinessBaseReq
 * with a typed callback. A response code of 200 is success, and any other code goes to
 * callBackHasError, as does any transport failure. Only the list request touches
 * DiskLruCacheHelper: successful responses are cached under their URL and read back when the
 * device has no network.
 */
package com.xh.smartclasstch.homepage.model.impl;

import android.text.TextUtils;

import com.xh.business_module.cache.DiskLruCacheHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.business_module.log.ZhLog;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.NetWorkUtil;
import com.xh.networkclient.HttpRequest;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.responsebean.ClassRoomListResponseBean;
import com.xh.responsebean.CreateClassRoomResponseBean;
import com.xh.smartclasstch.homepage.model.ITeacherHomePageModel;
import com.xh.smartclasstch.homepage.presenter.ITeacherHomePagePresenter;

public class TeacherHomePageModel implements ITeacherHomePageModel {

    /**
     * Set once by the constructor, and every network and cache callback below reports through it,
     * so a null presenter would fail at the first result.
     */
    public ITeacherHomePagePresenter teacherHomePagePresenter;


    public TeacherHomePageModel(ITeacherHomePagePresenter teacherHomePagePresenter) {
        this.teacherHomePagePresenter = teacherHomePagePresenter;
    }


    @Override
    public void getClassRoomList(final int page, final int size, final int isOlder, String filters) {
        String userId = ClassRoomConfig.getInstance().getUserId();
        // The URL is also the cache key, so an offline read only finds data saved for the same
        // user, page, size, isOlder and filters; for example page 0, size 20 and isOlder 0 give
        // "?userId=" + id + "&page=0&size=20&isOlder=0&filters=" + filters. Values are
        // concatenated without encoding.
        final String url = "/api/v1/tea/classroom/page" + "?userId=" + userId + "&page=" + page + "&size=" + size + "&isOlder="
                + isOlder + "&" + "filters=" + filters;
        ZhLog.log("请求地址:" + url);
        // With a connection the request goes out; without one, no request is made and the last
        // cached response for this exact URL is replayed instead.
        if (NetWorkUtil.isNetworkAvailable()) {
            HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<ClassRoomListResponseBean>() {
                @Override
                public void successCallBack(ClassRoomListResponseBean classRoomListResponseBean) {
                    if (classRoomListResponseBean.getCode() == 200) {
                        // Only 200 responses are written to the cache, so the offline path never
                        // replays an error reply.
                        DiskLruCacheHelper.getInstance().put(url, GsonUtil.toJsonStr(classRoomListResponseBean));
                        ZhLog.log("获取到数据:" + GsonUtil.toJsonStr(classRoomListResponseBean));
                        // page == 0 becomes the refresh flag: the first page tells the view to
                        // replace its list, and later pages append.
                        teacherHomePagePresenter.callBackClassRoomList(page == 0, isOlder, classRoomListResponseBean.getData());
                    } else {
                        teacherHomePagePresenter.callBackHasError(classRoomListResponseBean.getCode(), classRoomListResponseBean.getMsg());
                    }
                }

                @Override
                public void failedCallBack(int errorCode, String errorMsg) {
                    // The shared error handler runs first, then the presenter is told, so both see
                    // every transport failure.
                    HttpCallBackHandleHelper.getInstance().doHandleError(errorCode, errorMsg, getHttpMsg(), null);
                    teacherHomePagePresenter.callBackHasError(errorCode, errorMsg);
                    ZhLog.log("获取课堂数据失败:" + errorCode + errorMsg);
                }
            });
        } else {
            // call() does the disk read and JSON parse, and onResult then reports, so the
            // presenter receives the same callbacks offline as online.
            new AbstractRxAsyncTask<ClassRoomListResponseBean>() {
                @Override
                protected ClassRoomListResponseBean call() {
                    String content = DiskLruCacheHelper.getInstance().getAsString(url);
                    ClassRoomListResponseBean mClassRoomListResponseBean = null;
                    if (!TextUtils.isEmpty(content)) {
                        mClassRoomListResponseBean = GsonUtil.fromJson(ClassRoomListResponseBean.class, content);
                    }
                    // A missing cache entry, or a parse that yields null, becomes a fresh bean
                    // instead of null, so onResult can read its code safely; whether it counts as
                    // success then depends only on that code.
                    if (mClassRoomListResponseBean == null) {
                        mClassRoomListResponseBean = new ClassRoomListResponseBean();
                    }
                    return mClassRoomListResponseBean;
                }

                @Override
                protected void onResult(ClassRoomListResponseBean classRoomListResponseBean) {
                    if (classRoomListResponseBean.getCode() == 200) {
                        ZhLog.log("获取到数据:" + GsonUtil.toJsonStr(classRoomListResponseBean));
                        teacherHomePagePresenter.callBackClassRoomList(page == 0, isOlder, classRoomListResponseBean.getData());
                    } else {
                        // Offline failures report code -1 with an empty message, because there is
                        // no server reply to pass on.
                        teacherHomePagePresenter.callBackHasError(-1, "");
                    }
                }

            }.execute();
        }


    }

    @Override
    public void copyClassRoomDetail(String classroomId, String adapterTag) {
        String userId = ClassRoomConfig.getInstance().getUserId();
        // A POST with the classroom id in the query and no body; a 200 reply carries the new
        // classroom's details.
        final String url = "/api/v1/classroom/copy" + "?userId=" + userId + "&classroomId=" + classroomId;
        ZhLog.log("请求地址:" + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, null, new BaseRequestCallBack<CreateClassRoomResponseBean>() {
            @Override
            public void successCallBack(CreateClassRoomResponseBean classRoomResponseBean) {
                if (classRoomResponseBean.getCode() == 200) {
                    ClassRoomDetail classRoomDetail = classRoomResponseBean.getData();
                    // The copy is given the adapterTag passed in with the original, so the
                    // presenter and view can place it by that tag.
                    classRoomDetail.setAdapterTag(adapterTag);
                    teacherHomePagePresenter.callBackCopyClassRoomSuccess(classRoomDetail);
                } else {
                    teacherHomePagePresenter.callBackHasError(classRoomResponseBean.getCode(), classRoomResponseBean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int errorCode, String errorMsg) {
                HttpCallBackHandleHelper.getInstance().doHandleError(errorCode, errorMsg, getHttpMsg(), null);
                teacherHomePagePresenter.callBackHasError(errorCode, errorMsg);
            }
        });
    }

    @Override
    public void deleteClassRoom(int adapterPosition, String classroomId, String adapterTag) {
        String userId = ClassRoomConfig.getInstance().getUserId();
        String url = "/api/v1/classroom" + "?userId=" + userId + "&classroomId=" + classroomId;
        ZhLog.log("请求地址:" + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.DELETE, url, null, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean classRoomResponseBean) {
                if (classRoomResponseBean.getCode() == 200) {
                    // On success, the position, id and tag passed in are echoed back unchanged;
                    // the view uses the tag to decide whether to remove the item.
                    teacherHomePagePresenter.callBackDeleteSuccess(adapterPosition, classroomId, adapterTag);
                } else {
                    teacherHomePagePresenter.callBackHasError(classRoomResponseBean.getCode(), classRoomResponseBean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int errorCode, String errorMsg) {
                // Unlike the other two requests, a transport failure here goes straight to the
                // presenter without HttpCallBackHandleHelper.doHandleError.
                teacherHomePagePresenter.callBackHasError(errorCode, errorMsg);
            }
        });
    }
}
