/*
 * Builds the discovery report as a JSON object through chained setters, one key each, and returns
 * a snapshot of it from build. Setting a key again replaces its value.
 */
package com.xiaomi.metoknlp.devicediscover;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Collects what the discovery found; build() gives the report.
 */
class DeviceReporter {
    private final JSONObject state = new JSONObject();

    /**
     * A JSONException, thrown for example for a non-finite number, is rethrown unchecked. A null
     * value removes the key, so setImei(null) leaves imei out.
     */
    private DeviceReporter put(String key, Object value) {
        try {
            state.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    DeviceReporter setModel(String model) {
        return put("model", model);
    }

    DeviceReporter setSdkVersion(String version) {
        return put("sdkVersion", version);
    }

    DeviceReporter setDeviceId(String deviceId) {
        return put("deviceId", deviceId);
    }

    DeviceReporter setImei(String imei) {
        return put("imei", imei);
    }

    DeviceReporter setBssid(String bssid) {
        return put("bssid", bssid);
    }

    DeviceReporter setStartTime(long time) {
        return put("startTime", time);
    }

    DeviceReporter setEndTime(long time) {
        return put("endTime", time);
    }

    DeviceReporter setApId(String apId) {
        return put("apId", apId);
    }

    DeviceReporter setCurrentServer(String server) {
        return put("currentServer", server);
    }

    DeviceReporter setServerList(List servers) {
        return put("serverList", new JSONArray(servers));
    }

    Report build() {
        try {
            // Serialising and reparsing copies the state, so setters called after build do not
            // change a report that was already built.
            return new Report(new JSONObject(state.toString()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static class Report {
        private final JSONObject json;

        Report(JSONObject json) {
            this.json = json;
        }

        /**
         * Returns the held object itself, so changes made to it show in the report.
         */
        JSONObject toJson() {
            return json;
        }
    }
}
