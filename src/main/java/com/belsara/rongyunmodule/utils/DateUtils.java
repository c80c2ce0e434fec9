/*
 * Turns a message timestamp into a short label relative to now.
 */
package com.belsara.rongyunmodule.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /** 消息时间离现在多久: 刚刚, N分钟前, N小时前, N天前, 一周以上显示日期 */
    public static String getDatePoor(long sentTime) {
        // Whole minutes elapsed, truncated: 90 seconds gives 1 and 分钟前, 150 minutes gives 2小时前,
        // and 7 days or more gives the date. A time in the future gives a negative count and 刚刚.
        long minutes = (System.currentTimeMillis() - sentTime) / 60000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        } else if (minutes < 7 * 24 * 60) {
            return minutes / (24 * 60) + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(sentTime));
    }
}
