/*
 * Wraps the reply around one classroom's detail, which is read through getData and is null when
 * the reply carries none.
 */
package com.xh.responsebean;

import com.xh.common.base.BaseResBean;

public class ClassDetailResponseBean extends BaseResBean {
    private ClassDetailResponseDataBean data;

    public ClassDetailResponseDataBean getData() {
        return data;
    }
}
