package com.xh.commbean;

import com.xh.common.base.BaseResBean;
import com.xh.responsebean.ClassRoomDetail;

/**
 * Reply of creating a folder: the new folder as a list item.
 */
public class CreatePackageResBean extends BaseResBean {
    private ClassRoomDetail data;

    public ClassRoomDetail getData() {
        return data;
    }
}
