/*
 * Turns wired-headset plug broadcasts and Bluetooth headset connection broadcasts into calls on
 * one static listener, passing deviceType 1 for wired and 0 for Bluetooth.
 */
package dcz.wyyx.com.room.utils;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 耳机插拔: 有线耳机 (deviceType 1) 和蓝牙耳机 (deviceType 0) 的连接变化通知监听器
 */
public class HeadsetPlugReceiver extends BroadcastReceiver {
    /**
     * Shared by every receiver instance; while it is null, onReceive drops all broadcasts.
     */
    private static OnHeadsetPlugListener listener;

    public interface OnHeadsetPlugListener {
        void onNotifyHeadsetState(boolean isConnect, int deviceType);
    }

    public static void setOnHeadsetPlugListener(OnHeadsetPlugListener headsetPlugListener) {
        listener = headsetPlugListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener == null) {
            return;
        }
        if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            // The wired state extra counts as connected only when it equals 1; a missing extra
            // defaults to 0, which reads as disconnected.
            listener.onNotifyHeadsetState(intent.getIntExtra("state", 0) == 1, 1);
        } else if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
            int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
            // Connecting and disconnecting states are not reported; only the two settled states
            // reach the listener.
            if (state == BluetoothProfile.STATE_CONNECTED) {
                listener.onNotifyHeadsetState(true, 0);
            } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                listener.onNotifyHeadsetState(false, 0);
            }
        }
    }
}
