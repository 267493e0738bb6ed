package com.xh.xhcore.common.http;

/**
 * Service-id lookup of the newer SDKs; the addresses come from XHMicroServer's service list.
 */
public class XHMicroServerV3 {
    private static class Holder {
        static final XHMicroServerV3 INSTANCE = new XHMicroServerV3();
    }

    public static XHMicroServerV3 getInstance() {
        return Holder.INSTANCE;
    }

    /** Base URL of the service, "" while the list is not loaded. */
    public String getActualIp(String serviceId) {
        return XHMicroServer.getInstance().getActualIp(serviceId, 0);
    }
}
