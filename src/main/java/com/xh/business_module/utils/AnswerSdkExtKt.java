package com.xh.business_module.utils;

import com.xh.business_module.db.TaskDetail;
import com.xh.common.util.Utils;

/**
 * Answer-clicker events of desktop tasks: a choice task sent to class is put to the clickers.
 */
public class AnswerSdkExtKt {
    private static final int CHOICE = 5;

    public static void answerSendChoiceEvent(TaskDetail taskDetail) {
        if (taskDetail != null && taskDetail.getTaskType() == CHOICE) {
            AnswerSdkKt.answerSdkService(Utils.getContext(), "SEND_CHOICE_QUESTION", taskDetail.getTaskId());
        }
    }
}
