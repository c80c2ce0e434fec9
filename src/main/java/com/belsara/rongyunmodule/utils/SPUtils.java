/*
 * Stores string values for the logged-in user in one private preferences file.
 */
package com.belsara.rongyunmodule.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 登录用户的本地存储
 */
public class SPUtils {
    private static final String FILE_NAME = "rong_user";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, String value) {
        // apply writes to disk asynchronously, while the in-memory value is visible to get at
        // once.
        sp(context).edit().putString(key, value).apply();
    }

    public static String get(Context context, String key) {
        // A key that was never stored reads as an empty string.
        return sp(context).getString(key, "");
    }

    public static void clear(Context context) {
        // Removes every key in this file.
        sp(context).edit().clear().apply();
    }
}
