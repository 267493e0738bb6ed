/*
 * Callback through which TeaQuestionManager delivers a new message count.
 */
package com.xh.questiontea;

public interface OnMessageListener {

    void onMessage(int msgCount);
}
