/*
 * A plain ArrayAdapter over the gift-count strings; rows use the given layout resource and nothing
 * is added to its behavior.
 */
package dcz.wyyx.com.room.ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * 礼物数量的选项
 */
public class GiftCountListViewAdapter extends ArrayAdapter<String> {
    public GiftCountListViewAdapter(Context context, int resource, List<String> counts) {
        super(context, resource, counts);
    }
}
