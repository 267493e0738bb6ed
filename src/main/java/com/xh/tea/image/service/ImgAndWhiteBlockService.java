package com.xh.tea.image.service;

import com.xh.business_module.db.MicroRestoreEntity;
import com.xh.microclass.restore.service.IMicroRestoreService;

/**
 * Stand-in for the image and whiteboard business's restore service; that business is not part of
 * this app, so a recording for it is left where it is.
 */
public class ImgAndWhiteBlockService implements IMicroRestoreService {

    @Override
    public void onUpLoadEnd(MicroRestoreEntity entity) {
    }
}
