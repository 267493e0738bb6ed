/*
 * Loads classroom detail for the main desktop. When the network is up it fetches the detail from
 * the server and caches the reply's JSON in the disk LRU cache under the request URL. When offline
 * it replays that cached reply instead. It also unlocks the PPT task on the in-class desktop and
 * fetches a lighter "latest data" snapshot. Every outcome is reported through the presenter.
 */
package com.xh.desktop.model.impl;

import android.text.TextUtils;

import com.xh.business_module.cache.DiskLruCacheHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.NetWorkUtil;
import com.xh.desktop.model.IMainDeskTopModel;
import com.xh.desktop.presenter.IMainDeskTopPresenter;
import com.xh.networkclient.HttpRequest;
import com.xh.responsebean.ClassDetailResponseBean;
import com.xh.responsebean.ClassDetailResponseDataBean;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.Locale;

public class MainDeskTopModel implements IMainDeskTopModel {
    private IMainDeskTopPresenter mainDeskTopPresenter;

    public MainDeskTopModel(IMainDeskTopPresenter mainDeskTopPresenter) {
        this.mainDeskTopPresenter = mainDeskTopPresenter;
    }

    @Override
    public void getClassDetailById(String classRoomId, final boolean refreshState) {
        // The URL doubles as the cache key, so the online and offline paths must build it
        // identically.
        final String url = String.format(Locale.ROOT, "/api/v4/teachers/%d/classrooms/%s",
                ClassRoomConfig.getInstance().getUserId(), classRoomId);
        ZhLog.log("获取课堂详情接口地址:" + url);
        if (NetWorkUtil.isNetworkAvailable()) {
            HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<ClassDetailResponseBean>() {
                @Override
                public void successCallBack(ClassDetailResponseBean bean) {
                    HLog.d("MainDeskTopModel", "successCallBack: bean = " + bean);
                    if (bean.getCode() == 200) {
                        // Only a 200 reply is cached, and the whole response bean is stored as
                        // JSON.
                        DiskLruCacheHelper.getInstance().put(url, GsonUtil.toJsonStr(bean));
                        mainDeskTopPresenter.callBackClassRoomDetail(bean, refreshState);
                    } else {
                        // Server-side errors also pass the reply's desc text.
                        mainDeskTopPresenter.callBackClassRoomDetailError(bean.getCode(), bean.getMsg(), bean.getDesc());
                    }
                }

                @Override
                public void failedCallBack(int code, String msg) {
                    HttpCallBackHandleHelper.getInstance().doHandleError(code,msg,getHttpMsg(),null);
                    // Transport failures have no desc, so an empty string is passed.
                    mainDeskTopPresenter.callBackClassRoomDetailError(code, msg, "");
                    LogUtils.e("cb", "请求失败了课堂详情！！！ code:" + code + " msg:" + msg);
                }
            });
        } else {
            // Offline: returns whatever reply was cached for this URL.
            new AbstractRxAsyncTask<ClassDetailResponseBean>() {
                @Override
                protected ClassDetailResponseBean call() {
                    String val = DiskLruCacheHelper.getInstance().getAsString(url);
                    ClassDetailResponseBean bean = null;
                    if (!TextUtils.isEmpty(val)) {
                        bean = GsonUtil.fromJson(ClassDetailResponseBean.class, val);
                    }
                    // A missing, empty or unparsable cache entry falls back to a fresh bean, so
                    // onResult never receives null.
                    if (bean == null) {
                        bean = new ClassDetailResponseBean();
                    }
                    return bean;
                }

                @Override
                protected void onResult(ClassDetailResponseBean bean) {
                    // A cached 200 reply is delivered as if it were fresh; anything else becomes
                    // error -1 with empty message and desc.
                    if (bean.getCode() == 200) {
                        mainDeskTopPresenter.callBackClassRoomDetail(bean, refreshState);
                    } else {
                        mainDeskTopPresenter.callBackClassRoomDetailError(-1, "", "");
                    }
                }
            }.execute();
        }
    }

    @Override
    public void unLockPptOper() {
        // Targets the desktop id of the class in progress, on the v1 path.
        String url = String.format(Locale.ROOT, "/api/v1/teachers/%d/classrooms/%s/desktops/%s/tasks/ppt/unlock", ClassRoomConfig.getInstance().getUserId(), ClassRoomConfig.getInstance().getClassRoomId(),
                ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId());
        ZhLog.log("老师解锁PPTURL:" + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, null, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean bean) {
                if (bean.getCode() == 200) {
                    mainDeskTopPresenter.unLockSuccess();
                } else {
                    mainDeskTopPresenter.unLockCallBackError(bean.getCode(), bean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                // The shared handler runs before the presenter is told of the failure.
                HttpCallBackHandleHelper.getInstance().doHandleError(code,msg,getHttpMsg(),null);
                mainDeskTopPresenter.unLockCallBackError(code, msg);
            }
        });
    }

    @Override
    public void getLatestClassData(String classRoomId) {
        int userId = ClassRoomConfig.getInstance().getUserId();
        String url = String.format(Locale.ROOT, "/api/v4/teachers/%d/classrooms/%s/latest_data", userId, classRoomId);
        HLog.v("fzl", "获取课堂详情精简接口：" + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<ClassDetailResponseBean>() {
            @Override
            public void successCallBack(ClassDetailResponseBean bean) {
                // A 200 reply with null data produces no presenter callback at all.
                if (bean.getCode() == 200) {
                    ClassDetailResponseDataBean data = bean.getData();
                    if (data != null) {
                        mainDeskTopPresenter.getLatestClassDataSuccess(data);
                    }
                } else {
                    // Non-200 replies reuse failedCallBack, so server codes and transport failures
                    // both reach getLatestClassDataFailed; neither goes through the shared error
                    // handler.
                    failedCallBack(bean.getCode(), bean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                mainDeskTopPresenter.getLatestClassDataFailed(code, msg);
            }
        });
    }
}
