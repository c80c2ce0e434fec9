/*
 * Renders a non-negative integer as a row of digit images. setImageNum splits the number's decimal
 * string into characters and asks getBigNumImage or getSmallNumImage for a drawable id for each
 * one, appending one ImageView per digit to the given LinearLayout from left to right.
 */
package dcz.wyyx.com.room.utils;

import android.widget.ImageView;
import android.widget.LinearLayout;

import dcz.wyyx.com.room.R;

public class NumUtils {

    public static void setImageNum(int num, LinearLayout llNum, boolean bg) {
        // A null layout or a negative number returns early and leaves any existing children in
        // place; a negative value would otherwise yield a '-' character that Integer.parseInt
        // cannot read.
        if (llNum == null || num < 0) {
            return;
        }

        // Old digits are cleared first so a reused layout shows only the new number; for example,
        // 205 yields three views showing 2, 0 and 5.
        llNum.removeAllViews();
        String numStr = String.valueOf(num);
        for (int i = 0; i < numStr.length(); i++) {
            // 获取数字i位上的值
            String sub = numStr.substring(i, i + 1);
            ImageView iv = new ImageView(llNum.getContext());
            if (bg) {
                iv.setImageResource(getBigNumImage(Integer.parseInt(sub)));
            } else {
                iv.setImageResource(getSmallNumImage(Integer.parseInt(sub)));
            }
            llNum.addView(iv);
        }
    }


    public static int getBigNumImage(int num) {
        // Values outside 0 to 9 get the same drawable as digit 0, so callers always receive one of
        // the ten ids; the small set follows the same rule.
        if (num < 0 || num > 9) {
            return R.drawable.img_szl;
        }
        switch (num) {
            case 0:
                return R.drawable.img_szl;
            case 1:
                return R.drawable.img_szy;
            case 2:
                return R.drawable.img_sze;
            case 3:
                return R.drawable.img_szs;
            case 4:
                return R.drawable.img_szsi;
            case 5:
                return R.drawable.img_szw;
            case 6:
                return R.drawable.img_szliu;
            case 7:
                return R.drawable.img_szq;
            case 8:
                return R.drawable.img_szb;
            case 9:
                return R.drawable.img_szji;
            default:
                return R.drawable.img_szl;
        }
    }

    public static int getSmallNumImage(int num) {
        if (num < 0 || num > 9) {
            return R.drawable.img_szxl;
        }
        switch (num) {
            case 0:
                return R.drawable.img_szxl;
            case 1:
                return R.drawable.img_szxy;
            case 2:
                return R.drawable.img_szxe;
            case 3:
                return R.drawable.img_szxs;
            case 4:
                return R.drawable.img_szxsi;
            case 5:
                return R.drawable.img_szxw;
            case 6:
                return R.drawable.img_szxliu;
            case 7:
                return R.drawable.img_szxq;
            case 8:
                return R.drawable.img_szxb;
            case 9:
                return R.drawable.img_szxji;
            default:
                return R.drawable.img_szxl;
        }
    }
}
