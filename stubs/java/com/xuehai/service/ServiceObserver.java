// Stand-in for the class-box service SDK's ServiceObserver (com.xuehai.service): told when the
// status of a class's service changes.
package com.xuehai.service;

public interface ServiceObserver {
    void onStatusChanged(ServiceStatus status);
}
