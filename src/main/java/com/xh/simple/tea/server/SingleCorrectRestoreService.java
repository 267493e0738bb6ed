package com.xh.simple.tea.server;

import com.xh.business_module.db.MicroRestoreEntity;
import com.xh.microclass.restore.service.IMicroRestoreService;

/**
 * Stand-in for the single-correction (语音批改) business's restore service; voice correction is not
 * part of this app, so a recording for it is left where it is.
 */
public class SingleCorrectRestoreService implements IMicroRestoreService {

    @Override
    public void onUpLoadEnd(MicroRestoreEntity entity) {
    }
}
