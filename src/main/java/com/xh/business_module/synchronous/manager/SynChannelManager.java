package com.xh.business_module.synchronous.manager;

import com.xh.comm.bean.channel.Gs;
import com.xh.comm.bean.channel.SynScrollViewPosition;
import com.xh.common.log.HLog;
import com.xh.common.util.GsonUtil;

/**
 * Stand-in for the synchronous module's drawing channel to the students' sync screens, which are
 * not part of this app (see SynchronousModuleManager): nothing receives these, so they are logged.
 */
public class SynChannelManager {
    private static final String TAG = "SynChannelManager";

    private static class Holder {
        private static final SynChannelManager INSTANCE = new SynChannelManager();
    }

    public static SynChannelManager getInstance() {
        return Holder.INSTANCE;
    }

    private SynChannelManager() {
    }

    public void sendGeometryStokes(Gs gs) {
        HLog.d(TAG, "sendGeometryStokes " + GsonUtil.toJsonStr(gs));
    }

    public void sendScrollViewPosition(SynScrollViewPosition position) {
        HLog.d(TAG, "sendScrollViewPosition " + GsonUtil.toJsonStr(position));
    }
}
