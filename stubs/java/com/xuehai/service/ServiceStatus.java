// Stand-in for the class-box service SDK's ServiceStatus (com.xuehai.service): whether the service
// of one server type is usable for a class.
package com.xuehai.service;

public class ServiceStatus {
    private final int classId;
    private final String serverType;
    private final boolean enable;

    public ServiceStatus(int classId, String serverType, boolean enable) {
        this.classId = classId;
        this.serverType = serverType;
        this.enable = enable;
    }

    public int getClassId() {
        return classId;
    }

    public String getServerType() {
        return serverType;
    }

    public boolean isEnable() {
        return enable;
    }
}
