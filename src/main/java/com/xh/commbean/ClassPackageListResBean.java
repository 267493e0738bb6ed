/*
 * Holds one page of folders as data, with code and message from BaseResBean; toString leaves the
 * data out.
 */
package com.xh.commbean;

import com.xh.common.base.BaseResBean;

/**
 * Reply of the folder list (GET /api/v2/teachers/{uid}/folders/).
 */
public class ClassPackageListResBean extends BaseResBean {
    private ClassPackagePageBean data;

    public ClassPackagePageBean getData() {
        return data;
    }

    @Override
    public String toString() {
        return "code=" + getCode() + ", msg=" + getMsg();
    }
}
