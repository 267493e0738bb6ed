/*
 * Asks the server for one sign task's state and reports the answer to a listener without blocking:
 * the request goes through HttpBusinessBaseReq, and each callback below calls exactly one listener
 * method.
 */
package com.xh.business_module.sign;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.networkclient.HttpRequest;

/**
 * Asks the server whether a sign task can still be run (its classroom is not invalid):
 * GET /api/v4/sign/tasks/{taskId}/state, data {valid}.
 */
public class GetSignStateTask {

    private static class Holder {
        private static final GetSignStateTask INSTANCE = new GetSignStateTask();
    }

    public static GetSignStateTask getInstance() {
        return Holder.INSTANCE;
    }

    private GetSignStateTask() {
    }

    public void getSignStateTask(String taskId, SignStateListener listener) {
        // taskId is put into the path as it is, so the path is only as well formed as the id.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET,
                "/api/v4/sign/tasks/" + taskId + "/state", null, new BaseRequestCallBack<SignStateBean>() {
                    @Override
                    public void successCallBack(SignStateBean bean) {
                        // A reply with code 200 but no data still fails, reported with code 200
                        // and the reply's own message.
                        if (bean.getCode() == 200 && bean.data != null) {
                            listener.onGetSuccess(bean.data.valid);
                        } else {
                            listener.onGetFailed(bean.getCode(), bean.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        // Request failures that never produced a parsed reply arrive here and
                        // reach the same listener method as server errors.
                        listener.onGetFailed(code, msg);
                    }
                });
    }

    /**
     * The outer class can read these private fields directly, because nested classes share private
     * access.
     */
    private static class SignStateBean extends BaseResBean {
        private State data;
    }

    private static class State {
        private boolean valid;
    }

    public interface SignStateListener {
        void onGetSuccess(boolean isSignValid);

        void onGetFailed(int code, String msg);
    }
}
