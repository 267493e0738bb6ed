package com.xh.business_module.socketmsg.bean;

import com.xh.responsebean.ClassDetailResponseDataBean;

/**
 * Server push: the server ended the classroom's class; carries the classroom's new detail.
 */
public class ServiceForceEndClassBean {
    private String classroomId;
    private ClassDetailResponseDataBean classroomDetail;

    public String getClassroomId() {
        return classroomId;
    }

    public ClassDetailResponseDataBean getClassroomDetail() {
        return classroomDetail;
    }
}
