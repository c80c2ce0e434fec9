package com.xiaomi.metoknlp;

/**
 * Implemented by the context handed to DeviceDiscoverManager.start: receives the final report as JSON.
 */
public interface DeviceInfoCallback {
    void onReport(String state);
}
