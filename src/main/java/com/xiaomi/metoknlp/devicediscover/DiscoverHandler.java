/*
 * Bound to the main looper, it answers every message, whatever its what or contents, with one call
 * to the manager's advanceStage, moving discovery one step on.
 */
package com.xiaomi.metoknlp.devicediscover;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs the step that ReportScheduler scheduled.
 */
class DiscoverHandler extends Handler {
    private final DeviceDiscoverManager manager;

    DiscoverHandler(DeviceDiscoverManager manager) {
        super(Looper.getMainLooper());
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        manager.advanceStage();
    }
}
