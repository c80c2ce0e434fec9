/*
 * Watches connectivity broadcasts between start and pause and calls the listener's onConnected
 * whenever the active network is connected. start registers a receiver and posts one check to the
 * main thread, so a network that is already connected is seen. pause unregisters the receiver, and
 * stop also drops a check that is still pending. check calls out only while watching and with a
 * listener set, so later broadcasts or checks have no effect after pause or release.
 */
package com.xiaomi.metoknlp.devicediscover;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

/**
 * Watches connectivity and tells its listener when the network is connected.
 */
class ConnectionHelper {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ConnectionListener listener;
    /**
     * Guards registration so start and pause act only on a change, because unregistering a
     * receiver that is not registered throws.
     */
    private boolean watching;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            check();
        }
    };

    ConnectionHelper(Context context) {
        this.context = context;
    }

    void start() {
        if (!watching) {
            watching = true;
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            // Like a sticky broadcast, the current state arrives after start returns.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    check();
                }
            });
        }
    }

    void pause() {
        if (watching) {
            watching = false;
            context.unregisterReceiver(receiver);
        }
    }

    void stop() {
        pause();
        handler.removeCallbacksAndMessages(null);
    }

    void release() {
        listener = null;
    }

    void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    private void check() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // ConnectionListener acts only on its first call, so repeated broadcasts or the posted
        // check do not advance the manager twice.
        if (watching && listener != null && info != null && info.isConnected()) {
            listener.onConnected();
        }
    }
}
