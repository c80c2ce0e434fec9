/*
 * Maps user values to display resources and text: a level picks a badge background, and a charm
 * count becomes short text.
 */
package dcz.wyyx.com.room.utils;

import dcz.wyyx.com.room.R;

import java.math.BigDecimal;

public class Utils {

    public static int getNobilityBg(int level) {
        int id = R.drawable.bt_bq_01;
        // Levels fall into bands of three: 8 gives bt_bq_03, 28 to 30 gives bt_bq_10, and levels
        // below 4 or above 30 keep bt_bq_01.
        if (level < 4) {
            id = R.drawable.bt_bq_01;
        } else if (level < 7) {
            id = R.drawable.bt_bq_02;
        } else if (level < 10) {
            id = R.drawable.bt_bq_03;
        } else if (level < 13) {
            id = R.drawable.bt_bq_04;
        } else if (level < 16) {
            id = R.drawable.bt_bq_05;
        } else if (level < 19) {
            id = R.drawable.bt_bq_06;
        } else if (level < 22) {
            id = R.drawable.bt_bq_07;
        } else if (level < 25) {
            id = R.drawable.bt_bq_08;
        } else if (level < 28) {
            id = R.drawable.bt_bq_09;
        } else if (level <= 30) {
            id = R.drawable.bt_bq_10;
        }
        return id;
    }

    /**
     * 显示魅力
     */
    public static String getShowCharm(int charm) {
        // Digits are truncated, not rounded: 12345 gives 12.3K, 1234567 gives 123.4W, 12345678
        // gives 1234W, and one hundred million or more shows 9999W.
        return charm < 10000 ? String.valueOf(charm) : charm < 1000000 ? new BigDecimal(charm).divide(BigDecimal.valueOf(1000), 1, BigDecimal.ROUND_DOWN) + "K" : charm < 10000000 ? new BigDecimal(charm).divide(BigDecimal.valueOf(10000), 1, BigDecimal.ROUND_DOWN) + "W" : charm < 100000000 ? (charm/10000) + "W" : "9999W";
    }
}
