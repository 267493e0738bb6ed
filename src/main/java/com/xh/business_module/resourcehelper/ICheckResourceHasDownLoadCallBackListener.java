package com.xh.business_module.resourcehelper;

import com.xh.business_module.db.ResourceInfo;

/**
 * Result of looking for a task's resource among the downloaded ones.
 */
public interface ICheckResourceHasDownLoadCallBackListener {
    void callBackResource(ResourceInfo resourceInfo);

    void resourceNotExists();
}
