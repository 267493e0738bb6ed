/*
 * Sends the teacher start request for the presenter. requestStartPage resets the user's VIP role
 * and builds a GET URL from the user, device UUID, device IP, app version and a data version. It
 * reports each outcome through IStartPagePresenter.callBackRequest. Code 0 means success and also
 * hands the raw response to a background service; any other code comes with a message.
 */
package com.xh.smartclasstch.startpage.model.impl;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.UserVipConfig;
import com.xh.business_module.db.TableVersion;
import com.xh.business_module.dbhelper.TableVersionDaoHelper;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.ZhLog;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.Utils;
import com.xh.intentservicehelper.IntentServiceHelper;
import com.xh.networkclient.HttpRequest;
import com.xh.smartclasstch.startpage.model.IStartPageModel;
import com.xh.smartclasstch.startpage.presenter.IStartPagePresenter;
import com.xh.smartclasstch.startpage.ui.impl.StartPageActivity;
import com.xh.ws.service.IpGetUtil;
import com.xh.xhcore.common.util.XHDeviceUtil;

public class StartPageModel implements IStartPageModel {
    /**
     * Receives every outcome of the request; the callbacks call it without a null check.
     */
    private IStartPagePresenter startPagePresenter;

    public StartPageModel(IStartPagePresenter startPagePresenter) {
        this.startPagePresenter = startPagePresenter;

    }

    @Override
    public void requestStartPage() {
        UserVipConfig.getInstance().resetUserRole();
        TableVersion tableVersion = TableVersionDaoHelper.getInstance().getTableVersion(StartPageActivity.class.getName());
        // Because the version is forced to 0, both the currentTimeMillis parameter and tabversion
        // are always 0, whatever the table had stored.
        tableVersion.setDataVersion(0L);//屏蔽版本逻辑
        String url = "/api/v4/app/tea/start?userId=" + ClassRoomConfig.getInstance().getUserId() +
                "&deviceId=" + XHDeviceUtil.getUUID(Utils.getContext()) +
                "&isNeedUsers=" + 1 + "&currentTimeMillis=" + tableVersion.getDataVersion() +
                "&deviceIp=" + IpGetUtil.getInstance().getDefaultWsLocalIp()+
                "&version=" +  Utils.getAppVersionCode();
        ZhLog.logNoToSave("老师端启动接口:" + url);
        // Copied into a local so the callback passes this same value to the background service.
        long tabversion = tableVersion.getDataVersion();
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url,
                null, new BaseRequestCallBack<String>() {
                    @Override
                    public void successCallBack(String response) {
                        ZhLog.logNoToSave("老师启动接口成功:" + response);
                        // The JSON is parsed only to read the code and message; the service gets
                        // the full raw string.
                        BaseResBean baseResBean = GsonUtil.fromJson(BaseResBean.class, response);
                        if (baseResBean != null) {
                            if (baseResBean.getCode() == 200) {
                                // The presenter is told about success before the response service
                                // is started.
                                startPagePresenter.callBackRequest(0, "启动成功");
                                IntentServiceHelper.getInstance().startDoHandleTeacherStartPageService(response, tabversion, StartPageActivity.class.getName());
                            } else {
                                startPagePresenter.callBackRequest(-1, baseResBean.getMsg());
                            }
                        } else {
                            ZhLog.operLogToSave("老师启动接口失败:" + response);
                            startPagePresenter.callBackRequest(-1, "系统异常");
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        ZhLog.operLogToSave("老师端启动接口错误:" + code + msg);
                        String showMsg = msg;
                        // This one error code gets a fixed message in place of the server's; for
                        // every other code msg passes through unchanged and may be null.
                        if (code == 107001204) {
                            showMsg = "网络未认证";
                        }
                        startPagePresenter.callBackRequest(code, showMsg);
                    }
                });

    }
}
