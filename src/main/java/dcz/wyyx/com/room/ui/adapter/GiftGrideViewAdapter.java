/*
 * Fills one page of the gift picker grid, showing each gift's image, name and price and
 * highlighting at most one cell. Cell views are reused through a tag-held ViewHolder, and the
 * highlight depends only on the select index that GiftViewPagerAdapter sets. The class itself
 * never refreshes after a selection change.
 */
package dcz.wyyx.com.room.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apicloud.glide.Glide;

import dcz.wyyx.com.room.R;
import dcz.wyyx.com.room.http.result.GiftResult;

import java.util.ArrayList;

public class GiftGrideViewAdapter extends BaseAdapter {
    /**
     * The empty list is replaced by the constructor argument, which the adapter keeps by
     * reference.
     */
    private ArrayList<GiftResult.Gift> gifts = new ArrayList<>();
    private Context mContext;
    /**
     * Index of the highlighted cell on this page; -1 means no cell is highlighted.
     */
    private int select = -1;

    public GiftGrideViewAdapter(Context context, ArrayList<GiftResult.Gift> gifts) {
        this.mContext = context;
        this.gifts = gifts;
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public Object getItem(int position) {
        // Gives back the position, not the gift; callers look gifts up in their own lists.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only stores the index; the caller must call notifyDataSetChanged to repaint.
     */
    public void setSelect(int select) {
        this.select = select;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final GiftResult.Gift gift = gifts.get(position);
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.mo_mic_gift_viewpager_item, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.root = (LinearLayout) convertView.findViewById(R.id.gift_item_root);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.gift_item_iv_icon);
            viewHolder.name = (TextView) convertView.findViewById(R.id.gift_item_tv_icon_name);
            viewHolder.price = (TextView) convertView.findViewById(R.id.gift_item_tv_price);
            convertView.setTag(viewHolder);
        }

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();

        // Both branches set the background because a recycled cell may still carry the highlight
        // of another position.
        if (position == select) {
            viewHolder.root.setBackgroundResource(R.drawable.shape_bg_gift);
        } else {
            viewHolder.root.setBackgroundColor(Color.TRANSPARENT);
        }

        viewHolder.name.setText(gift.name);
        viewHolder.price.setText(String.valueOf(gift.price));
        Glide.with(mContext)
                .load(gift.giftImg)
                .into(viewHolder.icon);
        return convertView;
    }

    class ViewHolder {
        LinearLayout root;
        ImageView icon;
        TextView name;
        TextView price;
    }

}
