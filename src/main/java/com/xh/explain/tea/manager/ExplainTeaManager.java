package com.xh.explain.tea.manager;

import com.xh.business_module.arouter.OnTutorTeaExplainListener;

/**
 * The explain tool as the synced scenes (player, PPT, PDF, blackboard) and quick answer reach it:
 * the teacher's explanation opens and closes through ExplainManager. Students' explanations are
 * not part of this app, so restoring or switching them does nothing and no listener of a
 * student's explanation is ever told anything.
 */
public class ExplainTeaManager {

    private static class Holder {
        private static final ExplainTeaManager INSTANCE = new ExplainTeaManager();
    }

    public static ExplainTeaManager getInstance() {
        return Holder.INSTANCE;
    }

    private ExplainTeaManager() {
    }

    public void init(String taskId, int width, int height) {
    }

    public void openExplain(boolean... flag) {
        ExplainManager.getInstance().showExplain();
    }

    public void closeExplain(boolean... flag) {
        ExplainManager.getInstance().hideExplain(flag.length > 0 && flag[0]);
    }

    public void recoveryStuExplain(boolean... show) {
    }

    public void changedStuExplain(int switchMode, String explainId) {
    }

    public void addTeaExplainListener(OnTutorTeaExplainListener listener) {
    }
}
