/*
 * Formats an elapsed count of seconds as a clock string, showing hours only when they are nonzero.
 */
package dcz.wyyx.com.room.utils;

import java.util.Locale;

public class DateUtils {

    /** 计时显示: 不到一小时为 mm:ss, 否则 HH:mm:ss */
    public static String getTime(long seconds) {
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        // 3725 gives 01:02:05 and 125 gives 02:05; Locale.US keeps the digits ASCII.
        return h > 0 ? String.format(Locale.US, "%02d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }
}
