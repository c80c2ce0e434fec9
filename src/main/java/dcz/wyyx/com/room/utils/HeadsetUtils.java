/*
 * Reports which headphone routes are present. Two checks read the default Bluetooth adapter's
 * connection state for the A2DP and HEADSET profiles, and one asks the AudioManager about a wired
 * headset. The methods share no state and can be called in any order.
 */
package dcz.wyyx.com.room.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioManager;

public class HeadsetUtils {
    //蓝牙耳机设备
    public static boolean hasBluetoothA2dpConnected() {
        BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
        boolean retval = false;
        // With no adapter on the device, or with Bluetooth switched off, the profile state is not
        // read and false is returned.
        if (mAdapter != null && mAdapter.isEnabled()) {
            //检查的是A2DP，不是HEADSET
            int a2dp = mAdapter.getProfileConnectionState(BluetoothProfile.A2DP);
            if (a2dp == BluetoothProfile.STATE_CONNECTED) {
                retval = true;
            }

        }
        return retval;
    }

    /**
     * 蓝牙设备
     */
    public static boolean hasBluetoothHeadSetConnected() {


        boolean retval = false;

        BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();

        if (mAdapter != null && mAdapter.isEnabled()) {
            int headset = mAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);

            if (headset == BluetoothProfile.STATE_CONNECTED) {
                retval = true;

            }
        }
        return retval;
    }

    /**
     * 有线耳机设备
     */

    public static boolean isWiredHeadsetOn(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.isWiredHeadsetOn();
    }
}
