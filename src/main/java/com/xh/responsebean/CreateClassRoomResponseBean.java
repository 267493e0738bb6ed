package com.xh.responsebean;

import com.xh.common.base.BaseResBean;

/**
 * Reply of the create, edit and time check requests; data is the classroom stored.
 */
public class CreateClassRoomResponseBean extends BaseResBean {
    private ClassRoomDetail data;

    public ClassRoomDetail getData() {
        return data;
    }
}
