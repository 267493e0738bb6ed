package com.xh.responsebean;

import com.xh.common.base.BaseResBean;

import java.util.List;

/**
 * Reply of GET /api/v1/classroom/apply: students asking to join the classroom.
 */
public class StudentApplyResponseBean extends BaseResBean {
    private List<StudentApplyResponseDataBean> data;

    public List<StudentApplyResponseDataBean> getData() {
        return data;
    }
}
