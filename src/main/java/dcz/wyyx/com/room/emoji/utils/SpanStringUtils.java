/*
 * Replaces known emoji codes in a string with image spans sized to a TextView; EMOTIONS maps each
 * code to its drawable, in an order the emoji grid relies on for its layout.
 */
package dcz.wyyx.com.room.emoji.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import dcz.wyyx.com.room.R;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情: 文字里的表情代码 (如 [微笑]) 换成表情图片
 */
public class SpanStringUtils {
    public static final Map<String, Integer> EMOTIONS = new LinkedHashMap<>();

    static {
        EMOTIONS.put("[微笑]", R.drawable.emoji_01);
        EMOTIONS.put("[大笑]", R.drawable.emoji_02);
        EMOTIONS.put("[害羞]", R.drawable.emoji_03);
        EMOTIONS.put("[流泪]", R.drawable.emoji_04);
        EMOTIONS.put("[生气]", R.drawable.emoji_05);
        EMOTIONS.put("[惊讶]", R.drawable.emoji_06);
        EMOTIONS.put("[点赞]", R.drawable.emoji_07);
        EMOTIONS.put("[爱心]", R.drawable.emoji_08);
    }

    public static SpannableString getEmotionContent(int emotionType, Context context, TextView tv, String source) {
        SpannableString span = new SpannableString(source);
        // Images are square at 1.3 times the text size, e.g. 40 px text gives 52 px images.
        int size = (int) (tv.getTextSize() * 1.3f);
        // Matches a bracket pair with no brackets inside; codes missing from EMOTIONS stay as
        // plain text, e.g. in a[微笑][ok] only [微笑] becomes an image.
        Matcher matcher = Pattern.compile("\\[[^\\[\\]]+\\]").matcher(source);
        while (matcher.find()) {
            Integer id = EMOTIONS.get(matcher.group());
            if (id != null) {
                Drawable drawable = context.getResources().getDrawable(id);
                drawable.setBounds(0, 0, size, size);
                span.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return span;
    }
}
