package com.xh.business_module.arouter;

/**
 * Told by the teacher's explain tool when a student starts explaining with the pen and when the
 * teacher takes the pen back (the call ends).
 */
public interface OnTutorTeaExplainListener {

    void onStartStuExplain();

    void onStopCall();
}
