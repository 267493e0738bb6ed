package com.xh.blackboard.simple;

import com.xh.blackboard.tea.BlackboardTeaManager;

/**
 * Stand-in for the simple (big-screen) client's blackboard module: the teacher's blackboard with
 * its own screen.
 */
public class BlackboardSimpleManager extends BlackboardTeaManager {

    private static class Holder {
        private static final BlackboardSimpleManager INSTANCE = new BlackboardSimpleManager();
    }

    public static BlackboardSimpleManager getInstance() {
        return Holder.INSTANCE;
    }

    private BlackboardSimpleManager() {
        super(SimpleBlackboardActivity.class);
    }
}
