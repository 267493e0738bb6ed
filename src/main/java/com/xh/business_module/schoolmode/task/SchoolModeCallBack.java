package com.xh.business_module.schoolmode.task;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.common.constants.CommonConstant;
import com.xh.common.http.BaseRequestCallBack;
import com.xuehai.basket.BasketManager;

import java.util.function.Consumer;

/**
 * The reply of a school-mode request: code 200 hands on the data, any other code or a failed
 * request the code, message and request.
 */
class SchoolModeCallBack extends BaseRequestCallBack<String> {

    interface Failure {
        void fail(int code, String msg, String httpMsg);
    }

    private final Consumer<JsonElement> ok;
    private final Failure failure;

    SchoolModeCallBack(Consumer<JsonElement> ok, Failure failure) {
        this.ok = ok;
        this.failure = failure;
    }

    /** The class box's business server of the class the open classroom runs on. */
    static String box() {
        return BasketManager.getInstance().getBusinessServerType(CommonConstant.CLASS_ID);
    }

    /** The open classroom on the class box. */
    static String classroomPath() {
        return "/schoolmode/classrooms/" + ClassRoomConfig.getInstance().getClassRoomId();
    }

    @Override
    public void successCallBack(String reply) {
        JsonObject envelope = JsonParser.parseString(reply).getAsJsonObject();
        int code = envelope.get("code").getAsInt();
        if (code == 200) {
            ok.accept(envelope.get("data"));
        } else {
            failure.fail(code, envelope.get("msg").getAsString(), getHttpMsg());
        }
    }

    @Override
    public void failedCallBack(int code, String msg) {
        failure.fail(code, msg, getHttpMsg());
    }
}
