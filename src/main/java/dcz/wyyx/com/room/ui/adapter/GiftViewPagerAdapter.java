/*
 * Builds the gift picker as pages of eight: the constructor splits the result into chunks, and
 * each page's GridView is driven by a GiftGrideViewAdapter cached per page. Selection is kept
 * single across every page: a tap highlights that cell, clears the other cached pages, then
 * reports the gift through OnGiftItemClickListner. init recreates all page adapters if needed,
 * selects the first gift of the first page and returns it, or null when there are no gifts.
 */
package dcz.wyyx.com.room.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import dcz.wyyx.com.room.R;
import dcz.wyyx.com.room.http.result.GiftResult;

import java.util.ArrayList;

public class GiftViewPagerAdapter extends PagerAdapter {
    /**
     * One inner list per page, each holding at most eight gifts.
     */
    private ArrayList<ArrayList<GiftResult.Gift>> gifts = new ArrayList<>();
    private Context mContext;
    private View[] views;
    private GiftGrideViewAdapter[] adapters;
    private OnGiftItemClickListner onGiftItemClickListner;

    public GiftViewPagerAdapter(Context ctx, GiftResult result) {
        this.mContext = ctx;

        // A null result leaves zero pages. With 19 gifts, a new page opens at 0, 8 and 16, giving
        // pages of 8, 8 and 3, and gift 17 lands on page 17/8 = 2.
        if (result != null) {
            for (int i = 0; i < result.gifts.size(); i++) {
                if (i % 8 == 0) {
                    gifts.add(new ArrayList<GiftResult.Gift>());
                }
                gifts.get(i / 8).add(result.gifts.get(i));
            }
        }

        // Both arrays are sized once to the page count and their slots are filled lazily; the page
        // count cannot change afterwards.
        views = new View[gifts.size()];
        adapters = new GiftGrideViewAdapter[gifts.size()];
    }

    /**
     * Every page adapter is created eagerly, so pages not yet shown start with no highlight, and
     * only page 0 cell 0 is highlighted.
     */
    public GiftResult.Gift init() {

        if (gifts != null && gifts.size() > 0) {
            if (adapters != null && adapters.length > 0) {
                for (int i = 0; i < adapters.length; i++) {
                    GiftGrideViewAdapter adapter = adapters[i];
                    if (adapter == null) {
                        adapters[i] = new GiftGrideViewAdapter(mContext, gifts.get(i));
                        adapter = adapters[i];
                    }
                    adapter.setSelect(i == 0 ? 0 : -1);
                    adapter.notifyDataSetChanged();
                }
            }

            ArrayList<GiftResult.Gift> giftList = gifts.get(0);
            return giftList != null && !giftList.isEmpty() ? giftList.get(0) : null;
        }
        return null;
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so identity comparison
        // is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views[position];
        if (view == null) {
            view = View.inflate(mContext, R.layout.mo_mic_gift_viewpager_grideview, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.gridView = (GridView) view.findViewById(R.id.gift_viewpager_grideview);
            view.setTag(viewHolder);
        }

        ViewHolder viewHolder = (ViewHolder) view.getTag();

        // The cached adapter is reused, so a selection set by init or by a tap survives when a
        // page view is rebuilt.
        GiftGrideViewAdapter giftGrideViewAdapter = adapters[position];
        if (giftGrideViewAdapter == null) {
            giftGrideViewAdapter = new GiftGrideViewAdapter(mContext, gifts.get(position));
            adapters[position] = giftGrideViewAdapter;
        }
        viewHolder.gridView.setAdapter(giftGrideViewAdapter);
        // The listener captures the page index, so a cell position inside the grid maps back to
        // gifts.get(page).get(cell).
        viewHolder.gridView.setOnItemClickListener(new GridOnItemClickListener(position));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    class ViewHolder {
        GridView gridView;
    }

    private class GridOnItemClickListener implements AdapterView.OnItemClickListener {
        private int pagerPos;

        public GridOnItemClickListener(int position) {
            this.pagerPos = position;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Pages whose adapter was never created are skipped; when built later they start with
            // select -1.
            for (int i = 0; i < adapters.length; i++) {
                GiftGrideViewAdapter giftGrideViewAdapter = adapters[i];
                if (giftGrideViewAdapter != null) {
                    if (i == pagerPos) {
                        giftGrideViewAdapter.setSelect(position);
                    } else {
                        giftGrideViewAdapter.setSelect(-1);
                    }
                    giftGrideViewAdapter.notifyDataSetChanged();
                }
            }

            if (onGiftItemClickListner != null) {
                // position is the cell index within the tapped page, not a global index.
                onGiftItemClickListner.onClick(gifts.get(pagerPos).get(position));
            }

        }
    }

    public void setOnGiftItemClickListner(OnGiftItemClickListner listner) {
        this.onGiftItemClickListner = listner;
    }

    public interface OnGiftItemClickListner {
        void onClick(GiftResult.Gift gift);
    }
}
