/*
 * Drives AppUpdateModule through ModuleHost under Robolectric against an UpdateServer that is
 * started before every test and stopped after it. Each check calls checkAppNeedUpdate and then
 * lets the host settle, after which host.out holds the recorded events in order, such as started
 * activities and intents.
 */
package com.belsara.appupdate;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import host.ModuleHost;
import standin.UpdateServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateModuleTest {
    private final ModuleHost host = new ModuleHost();

    @Before
    public void open() throws Exception {
        UpdateServer.start(UpdateServer.SEED);
        host.open();
    }

    @After
    public void stop() {
        UpdateServer.stop();
    }

    /**
     * The 1000 settle gives the version request time to finish before the assertions read
     * host.out.
     */
    private void check() throws Exception {
        host.call(AppUpdateModule.class.getName(), "checkAppNeedUpdate", null);
        host.settle(1000);
    }

    @Test
    public void olderAppOpensTheUpgradeScreenWhichDownloadsAndInstalls() throws Exception {
        check();
        // An older app must open JavaActivity as its first event.
        assertEquals(JavaActivity.class.getName(), host.out.get(0).getString("started"));

        host.click("update_ok", 0);
        host.settle(1000);
        // Confirming the upgrade must launch an ACTION_VIEW intent whose data URI serves the
        // downloaded package.
        assertEquals(Intent.ACTION_VIEW, host.out.get(1).getString("started"));
        Uri apkUri = Uri.parse(host.out.get(1).getString("data"));
        InputStream in = host.top().getContentResolver().openInputStream(apkUri);
        ByteArrayOutputStream apk = new ByteArrayOutputStream();
        // Reads the package byte by byte through the content resolver so it can be compared with
        // the file on disk.
        for (int b; (b = in.read()) >= 0; ) {
            apk.write(b);
        }
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/update-server/room-app-1.1.apk")), apk.toByteArray());
    }

    @Test
    public void latestVersionOrNoServerOpensNothing() throws Exception {
        PackageManager pm = host.host.getPackageManager();
        PackageInfo info = pm.getPackageInfo(host.host.getPackageName(), 0);
        // Installing package info with versionName 1.1 makes the app look current; the second
        // check runs with the server stopped, and neither check may record any event.
        info.versionName = "1.1";
        shadowOf(pm).installPackage(info);
        check();
        UpdateServer.stop();
        check();

        assertEquals(0, host.out.size());
    }
}
