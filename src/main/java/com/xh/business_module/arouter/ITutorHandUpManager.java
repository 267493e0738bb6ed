package com.xh.business_module.arouter;

/**
 * The teacher's hands-up module as the class tools reach it.
 */
public interface ITutorHandUpManager {

    /**
     * Status 2 open, 1 closed; the count of raised hands; whether a student answers.
     */
    interface OnHandsUpStateListener {
        void handsUpState(int status, int handsUpCount, boolean isAnswering);
    }

    void addOnHandsUpStateListener(OnHandsUpStateListener listener);

    void checkExplainStatus(boolean canExplain);
}
