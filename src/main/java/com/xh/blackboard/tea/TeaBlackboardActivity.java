package com.xh.blackboard.tea;

import com.xh.common.base.PlainScreenActivity;

/**
 * The teacher's interactive blackboard screen. A plain screen: that module is not part of this
 * app; it tells its manager when it opens and when it is gone.
 */
public class TeaBlackboardActivity extends PlainScreenActivity {

    @Override
    public void initView() {
        super.initView();
        BlackboardTeaManager.getInstance().onScreen(this);
    }

    @Override
    protected void onMyDestroy() {
        BlackboardTeaManager.getInstance().onScreen(null);
    }
}
