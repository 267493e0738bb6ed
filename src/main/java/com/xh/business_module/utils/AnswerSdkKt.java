package com.xh.business_module.utils;

import android.content.Context;

import com.xh.common.log.HLog;

/**
 * Stand-in for the answer-clicker SDK (the students' hand-held answer devices and their base
 * station). The devices are not part of this build: each command is only logged.
 */
public class AnswerSdkKt {

    /** action: INIT_SDK, ENTER_CLASSROOM, EXIT_CLASSROOM, RESET_USER, STOP_CHOICE_QUESTION. */
    public static void answerSdkService(Context context, String action, String... args) {
        HLog.d("AnswerSdk", action + (args.length > 0 ? " " + args[0] : ""));
    }
}
