package com.xh.business_module.arouter;

/**
 * Told when the student list opens or closes and when a talk with students starts or ends.
 */
public interface IStudentListListener {
    void onOpenOrCloseStatusChange(boolean isOpen);

    void onCommunicateStatusChange(boolean isStartCommunicate);
}
