package com.xh.handsup.tea.manager;

import com.xh.business_module.arouter.ITutorHandUpManager;

/**
 * Stand-in for the teacher's hands-up module, which is not part of this app: no student raises a
 * hand or explains here, so the hands-up state never changes and there is no explanation to end
 * when the tools ask for it.
 */
public class TutorTeaHandsUpManager implements ITutorHandUpManager {

    private static class Holder {
        private static final TutorTeaHandsUpManager INSTANCE = new TutorTeaHandsUpManager();
    }

    public static TutorTeaHandsUpManager getInstance() {
        return Holder.INSTANCE;
    }

    private TutorTeaHandsUpManager() {
    }

    @Override
    public void addOnHandsUpStateListener(OnHandsUpStateListener listener) {
    }

    @Override
    public void checkExplainStatus(boolean canExplain) {
    }
}
