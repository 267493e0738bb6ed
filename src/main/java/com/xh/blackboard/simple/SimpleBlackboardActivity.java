package com.xh.blackboard.simple;

import com.xh.common.base.PlainScreenActivity;

/**
 * The simple client's blackboard screen. A plain screen: that module is not part of this app; it
 * tells its manager when it opens and when it is gone.
 */
public class SimpleBlackboardActivity extends PlainScreenActivity {

    @Override
    public void initView() {
        super.initView();
        BlackboardSimpleManager.getInstance().onScreen(this);
    }

    @Override
    protected void onMyDestroy() {
        BlackboardSimpleManager.getInstance().onScreen(null);
    }
}
