package com.xh.business_module.utils;

/**
 * Stand-in for the answer-clicker SDK session of a classroom: the students' hand-held answer
 * devices are not part of this build (AnswerSdkKt logs the commands), so the session holds nothing
 * to release.
 */
public class AnswerSdk {

    public void clear() {
    }
}
