/*
 * Supplies a fixed SDK version string.
 */
package com.xiaomi.metoknlp.common;

public class SdkInfoProvider {
    private static final String VERSION = "1.0.0";

    public static String getVersion() {
        return VERSION;
    }
}
