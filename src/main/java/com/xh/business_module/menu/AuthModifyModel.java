package com.xh.business_module.menu;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.networkclient.HttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Classroom and teacher permissions: the authority list of a classroom detail, and the writes of
 * the teacher's own authority list (PUT /api/v1/teachers/{uid}/authority with {type, code}).
 */
public class AuthModifyModel {

    /**
     * A default classroom permission of the personal centre (hand-up, camera, leave message ...).
     */
    public static void modifyPersonCenterControlAuth(int type, int code, BaseRequestCallBack<BaseResBean> callBack) {
        modifyTeacherAuth(type, code, callBack);
    }

    /**
     * A teacher-wide setting such as the agent voice mode (12) or the answer device mode (106).
     */
    public static void modifyAllControlAuth(int type, int code, BaseRequestCallBack<BaseResBean> callBack) {
        modifyTeacherAuth(type, code, callBack);
    }

    /** successCallBack only when the server accepted the value (code 200). */
    private static void modifyTeacherAuth(int type, int code, BaseRequestCallBack<BaseResBean> callBack) {
        String url = String.format(Locale.ROOT, "/api/v1/teachers/%d/authority",
                ClassRoomConfig.getInstance().getUserId());
        Map<String, Object> body = new HashMap<>();
        body.put("type", type);
        body.put("code", code);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, url, body,
                new BaseRequestCallBack<BaseResBean>() {
                    @Override
                    public void successCallBack(BaseResBean bean) {
                        if (bean != null && bean.getCode() == 200) {
                            callBack.successCallBack(bean);
                        } else {
                            failedCallBack(bean == null ? -1 : bean.getCode(), bean == null ? "" : bean.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int errCode, String msg) {
                        callBack.failedCallBack(errCode, msg);
                    }
                });
    }

    public static class AuthBean {
        private List<AuthoritiesBean> authorities;

        public List<AuthoritiesBean> getAuthorities() {
            return authorities;
        }

        /**
         * One permission: its type, code 1 for on, and the scope it applies to.
         */
        public static class AuthoritiesBean {
            private int type;
            private int code;
            private String scope;

            public int getType() {
                return type;
            }

            public int getCode() {
                return code;
            }

            public void setCode(int code) {
                this.code = code;
            }

            public String getScope() {
                return scope;
            }
        }
    }
}
