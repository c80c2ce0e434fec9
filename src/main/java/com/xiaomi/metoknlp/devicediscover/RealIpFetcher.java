/*
 * Fetches a JSON answer from the first URL on a background thread, logs its ip field, and copies
 * its servers object into a map of access point id to server string; that map, or null on any
 * failure, reaches manager.reportServerList on the main thread.
 */
package com.xiaomi.metoknlp.devicediscover;

import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Asks the server for this device's real IP and the servers by access point id, and hands the
 * servers to the manager.
 */
class RealIpFetcher extends AsyncTask<String, Void, HashMap> {
    private static final String TAG = "RealIpFetcher";
    private final DeviceDiscoverManager manager;

    RealIpFetcher(DeviceDiscoverManager manager) {
        this.manager = manager;
    }

    @Override
    protected HashMap doInBackground(String... urls) {
        try {
            // Only the first URL is used; any further arguments are ignored.
            HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Collects the whole body before decoding, so multi-byte UTF-8 characters split across
            // 4096-byte reads still decode correctly.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            JSONObject answer = new JSONObject(body.toString("UTF-8"));
            Log.i(TAG, "real ip " + answer.optString("ip"));
            // A missing or non-object servers field throws and the whole result becomes null,
            // while a missing ip only logs an empty string.
            JSONObject servers = answer.getJSONObject("servers");
            HashMap<String, String> hash = new HashMap<>();
            for (Iterator<String> keys = servers.keys(); keys.hasNext(); ) {
                String apId = keys.next();
                hash.put(apId, servers.getString(apId));
            }
            return hash;
        } catch (Exception e) {
            Log.i(TAG, "real ip request failed: " + e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(HashMap hash) {
        manager.reportServerList(hash);
    }
}
