package com.xh.business_module.utils;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.common.log.HLog;

/**
 * Stand-in for the answer-clicker SDK (the students' hand-held answer devices and their base
 * station). The devices are not part of this build: the base station keeps its session as the
 * commands set it, once INIT_SDK has started it: the classroom it is in ("" when none) and the
 * students whose clickers it takes answers from; the other commands are only logged.
 */
public class AnswerSdkKt {
    private static boolean started;
    private static String classroomId = "";
    private static String studentIds = "";

    /** action: INIT_SDK, ENTER_CLASSROOM, EXIT_CLASSROOM, RESET_USER, STOP_CHOICE_QUESTION. */
    public static synchronized void answerSdkService(Context context, String action, String... args) {
        String arg = args.length > 0 ? args[0] : "";
        HLog.d("AnswerSdk", action + " " + arg);
        if ("INIT_SDK".equals(action)) {
            started = true;
        } else if (!started) {
            HLog.d("AnswerSdk", "not started: " + action);
        } else if ("ENTER_CLASSROOM".equals(action)) {
            JsonObject params = JsonParser.parseString(arg).getAsJsonObject();
            classroomId = params.get("classRoomId").getAsString();
            studentIds = params.get("studentIds").getAsString();
        } else if ("EXIT_CLASSROOM".equals(action) && arg.equals(classroomId)) {
            classroomId = "";
            studentIds = "";
        } else if ("RESET_USER".equals(action)) {
            studentIds = arg;
        }
    }

    public static synchronized String getClassroomId() {
        return classroomId;
    }

    /** The students of the session, comma-separated. */
    public static synchronized String getStudentIds() {
        return studentIds;
    }
}
