/*
 * Forwards error logs with a throwable straight to android.util.Log.e.
 */
package dcz.wyyx.com.room.utils.log;

import android.util.Log;

public class SLog {
    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
