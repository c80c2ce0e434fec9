package com.xiaomi.metoknlp.devicediscover;

/**
 * Moves the manager on the first time the network is connected, and keeps when watching started
 * and when the connection came.
 */
class ConnectionListener {
    private final DeviceDiscoverManager manager;
    /**
     * Set when the listener is created, which is the start of watching.
     */
    private final long startTime = System.currentTimeMillis();
    private long endTime;

    ConnectionListener(DeviceDiscoverManager manager) {
        this.manager = manager;
    }

    void onConnected() {
        // endTime 0 means not connected yet. Only the first connection records a time and advances
        // the stage.
        if (endTime == 0) {
            endTime = System.currentTimeMillis();
            manager.advanceStage();
        }
    }

    long getStartTime() {
        return startTime;
    }

    long getEndTime() {
        return endTime;
    }
}
