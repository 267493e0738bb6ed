/*
 * Sends GET /schoolmode/classes/{serverClassId}/check to the business server named by
 * businessServerType. SchoolModeCallBack unwraps the reply envelope, a code-200 data element is
 * parsed with Gson into CheckSchoolModeChildResponseBean, and every other outcome goes to
 * errorCallBack.
 */
package com.xh.business_module.schoolmode.task;

import com.google.gson.Gson;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.networkclient.HttpRequest;
import com.xh.responsebean.CheckSchoolModeChildResponseBean;

/**
 * Asks the class box of a class whether the classroom it holds can be entered.
 */
public class CheckSchoolModelTask {
    private static final Gson GSON = new Gson();

    public interface ICheckoutSchoolModeClassRoomListener {
        void successInterClassRoom(CheckSchoolModeChildResponseBean data);

        void errorCallBack(int code, String msg);
    }

    public static void checkSchoolModeClassRoom(String businessServerType, int serverClassId,
                                                ICheckoutSchoolModeClassRoomListener listener) {
        // For example, serverClassId 12 requests "/schoolmode/classes/12/check". Only code 200
        // reaches successInterClassRoom; other codes and failed requests pass code and msg, and
        // the request's httpMsg is dropped.
        HttpBusinessBaseReq.baseHttpBusinessRequest(businessServerType, HttpRequest.RequestMethod.GET,
                "/schoolmode/classes/" + serverClassId + "/check", null, new SchoolModeCallBack(
                        data -> listener.successInterClassRoom(
                                GSON.fromJson(data, CheckSchoolModeChildResponseBean.class)),
                        (code, msg, httpMsg) -> listener.errorCallBack(code, msg)));
    }
}
