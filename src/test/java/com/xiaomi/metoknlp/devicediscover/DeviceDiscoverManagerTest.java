/*
 * Tests DeviceDiscoverManager's report. Each test resets the singleton, starts a RealIpServer, and
 * gives the host a device connected to one access point with two access points in its scan list.
 * start then posts a report event to host.out, and stop must leave no connectivity receiver
 * registered. Setting metoknlp.enabled to false must suppress the report.
 */
package com.xiaomi.metoknlp.devicediscover;

import android.content.Intent;
import android.net.ConnectivityManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import host.ModuleHost;
import standin.RealIpServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceDiscoverManagerTest {
    private final ModuleHost host = new ModuleHost();

    @Before
    public void setUp() throws Exception {
        // A new process: the manager is a singleton.
        Field instance = DeviceDiscoverManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        RealIpServer.start(RealIpServer.SEED);
        host.open();
        // Besides cafe, the scan holds a second office entry whose bssid differs from the
        // connected one.
        host.device(new JSONObject("{ssid: office, bssid: '02:aa:bb:cc:00:01', imei: '860000000000017',"
                + " androidId: a1b2c3d4, scan: [{ssid: office, bssid: '02:aa:bb:cc:00:99'}, {ssid: cafe, bssid: '02:aa:bb:cc:00:02'}]}"));
    }

    @After
    public void tearDown() {
        DeviceDiscoverManager.getInstance().stop();
        RealIpServer.stop();
        // Clears the property so a disabled run does not carry into the next test.
        System.clearProperty("metoknlp.enabled");
    }

    @Test
    public void startReportsTheDeviceAndTheServersWithoutTheRogueAp() throws Exception {
        DeviceDiscoverManager.getInstance().start(host.host);
        host.settle(1500);

        JSONObject report = host.out.get(0).getJSONObject("report");
        assertEquals("1.0.0", report.getString("sdkVersion"));
        assertEquals("a1b2c3d4", report.getString("deviceId"));
        assertEquals("860000000000017", report.getString("imei"));
        assertEquals("02:aa:bb:cc:00:01", report.getString("bssid"));
        // apId is the connected bssid in upper case, without colons.
        assertEquals("02AABBCC0001", report.getString("apId"));
        assertEquals("s1.discover.example:5222", report.getString("currentServer"));
        assertEquals(2, report.getJSONArray("serverList").length());
        // The server list must have two entries, none of them mentioning s9.
        assertFalse(report.getJSONArray("serverList").toString().contains("s9"));
        // The report's start time must not come after its end time.
        assertTrue(report.getLong("startTime") <= report.getLong("endTime"));
        assertTrue(report.has("model"));

        DeviceDiscoverManager.getInstance().stop();
        // After stop, no receiver for CONNECTIVITY_ACTION may remain registered.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication())
                .hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
    }

    @Test
    public void disabledDiscoveryReportsNothing() throws Exception {
        System.setProperty("metoknlp.enabled", "false");
        DeviceDiscoverManager.getInstance().start(host.host);
        host.settle(1000);

        assertEquals(0, host.out.size());
    }
}
