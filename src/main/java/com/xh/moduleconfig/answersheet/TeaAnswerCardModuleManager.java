package com.xh.moduleconfig.answersheet;

/**
 * Stand-in for the answer-card module, which is not part of this app: entering and leaving a
 * classroom set nothing up.
 */
public class TeaAnswerCardModuleManager {

    private static class Holder {
        private static final TeaAnswerCardModuleManager INSTANCE = new TeaAnswerCardModuleManager();
    }

    public static TeaAnswerCardModuleManager getInstance() {
        return Holder.INSTANCE;
    }

    private TeaAnswerCardModuleManager() {
    }

    public void init() {
    }

    public void clear() {
    }
}
