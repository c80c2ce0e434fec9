/*
 * Reads and writes single values in the private chat_room preferences file, picking the typed
 * setter or getter from the runtime type of the value or the default.
 */
package dcz.wyyx.com.room.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按默认值的类型读写 SharedPreferences
 */
public class SPUtils {
    private static final String FILE_NAME = "chat_room";

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        // Boolean, Integer and Long keep their types; every other value is stored as its
        // String.valueOf text.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        // apply updates the in-memory preferences at once and writes the file in the background,
        // without reporting failure.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // The default must match the stored type: asking for an int under a key that holds a
        // string makes SharedPreferences throw ClassCastException.
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        // Any other default, including null, is read as a String, and null is returned when the
        // key is absent.
        return sp.getString(key, (String) defaultValue);
    }
}
