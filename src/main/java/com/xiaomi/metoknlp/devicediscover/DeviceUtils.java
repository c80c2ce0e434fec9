/*
 * Reads device and Wi-Fi identifiers for the report from platform services. getIdentifier picks
 * the BSSID or the IMEI by type, and gives null for an unknown type or a missing permission.
 * getApId and getRogueId turn a BSSID into an access point id.
 */
package com.xiaomi.metoknlp.devicediscover;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * The identifiers the report carries. An access point's id is its BSSID in upper case without
 * colons.
 */
class DeviceUtils {
    /**
     * Type codes accepted by getIdentifier.
     */
    static final int WIFI_BSSID = 1;
    static final int IMEI = 2;

    static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    static String getIdentifier(Context context, int type) {
        try {
            if (type == WIFI_BSSID) {
                return wifiInfo(context).getBSSID();
            } else if (type == IMEI) {
                return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getImei();
            }
        } catch (SecurityException e) {
            return null;
        }
        return null;
    }

    static String getApId(Context context) {
        // For example, aa:bb:cc:dd:ee:ff becomes AABBCCDDEEFF; the result is null when there is no
        // BSSID.
        return toApId(wifiInfo(context).getBSSID());
    }

    /** An access point that shows the connected network's name under another BSSID. */
    static String getRogueId(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        // The connected SSID may come wrapped in quotes while scan results do not, so quotes are
        // stripped before comparing; an unknown SSID becomes empty.
        String ssid = info.getSSID() == null ? "" : info.getSSID().replace("\"", "");
        for (ScanResult result : wifi.getScanResults()) {
            // Returns the first same-named result whose BSSID differs, ignoring case, from the
            // connected one; when the connected BSSID is null, any same-named result matches.
            if (ssid.equals(result.SSID) && result.BSSID != null && !result.BSSID.equalsIgnoreCase(info.getBSSID())) {
                return toApId(result.BSSID);
            }
        }
        return null;
    }

    private static WifiInfo wifiInfo(Context context) {
        return ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
    }

    private static String toApId(String bssid) {
        return bssid == null ? null : bssid.replace(":", "").toUpperCase();
    }
}
