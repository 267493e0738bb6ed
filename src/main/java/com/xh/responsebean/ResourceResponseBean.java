package com.xh.responsebean;

import com.xh.common.base.BaseResBean;

/**
 * A page of the teacher's resource library: GET /api/v1/resource/page.
 */
public class ResourceResponseBean extends BaseResBean {
    private ResourceDataResponseBean data;

    public ResourceDataResponseBean getData() {
        return data;
    }
}
