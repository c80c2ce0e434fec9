package com.xiaomi.metoknlp;

/**
 * Where the discovery server is and whether discovery runs: the system properties
 * metoknlp.base_url and metoknlp.enabled, by default the server on this machine and on.
 */
public class ServerConfig {
    private static ServerConfig instance;

    public static synchronized ServerConfig getInstance() {
        if (instance == null) {
            instance = new ServerConfig();
        }
        return instance;
    }

    public String getBaseUrl() {
        // Read on every call, so a changed property applies to the next call.
        return System.getProperty("metoknlp.base_url", "http://localhost:9300");
    }

    public boolean isEnabled() {
        // Any value other than "true" (any case) turns discovery off.
        return Boolean.parseBoolean(System.getProperty("metoknlp.enabled", "true"));
    }
}
