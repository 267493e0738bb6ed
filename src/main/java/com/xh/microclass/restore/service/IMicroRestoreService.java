package com.xh.microclass.restore.service;

import com.xh.business_module.db.MicroRestoreEntity;

/**
 * A business that takes a micro-class recording once its upload has ended.
 */
public interface IMicroRestoreService {

    void onUpLoadEnd(MicroRestoreEntity entity);
}
