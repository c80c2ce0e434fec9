package com.xiaomi.metoknlp.devicediscover;

import android.content.Context;
import android.os.Handler;

class ReportScheduler {

    /** Runs the next discovery step on handler after delayMillis. */
    static void schedule(Context context, Handler handler, int delayMillis) {
        // Earlier pending messages stay queued, and each one advances a stage.
        handler.sendEmptyMessageDelayed(0, delayMillis);
    }
}
