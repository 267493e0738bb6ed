package com.xh.common.util;

/**
 * The check in front of actions that need the network.
 */
public class NetWorkCheckHelper {

    private static class Holder {
        static final NetWorkCheckHelper INSTANCE = new NetWorkCheckHelper();
    }

    public static NetWorkCheckHelper getInstance() {
        return Holder.INSTANCE;
    }

    /** True, with a toast, when there is no network. */
    public boolean noNetWorkCheck() {
        if (NetWorkUtil.isNetworkAvailable()) {
            return false;
        }
        ToastUtils.showShortSafe("请连接网络");
        return true;
    }
}
