/*
 * Supplies a ViewPager with one inflated page per skill, showing the skill's name and its price
 * per round. A tap on a page's order button goes to the listener with that page's position. Pages
 * are added to the container when created and removed when destroyed, and the page view itself is
 * the key the pager tracks.
 */
package com.belsara.rongyunmodule.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belsara.rongyunmodule.R;
import com.belsara.rongyunmodule.model.OkamiInfoResult;

import java.util.List;

/**
 * 对方的技能, 一页一个, 点下单回调它的位置
 */
public class BannerAdapter extends PagerAdapter {
    private final Context context;
    /**
     * Stored as given; getCount reads its current size, so the pager must be notified after the
     * list changes.
     */
    private final List<OkamiInfoResult.Skill> skills;
    private OnOrderClickListener listener;

    public interface OnOrderClickListener {
        void onOrderClick(int pos);
    }

    public BannerAdapter(Context context, List<OkamiInfoResult.Skill> skills) {
        this.context = context;
        this.skills = skills;
    }

    public void setOnOrderClickListener(OnOrderClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return skills.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view as its key, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View page = View.inflate(context, R.layout.mo_im_banner_item, null);
        OkamiInfoResult.Skill skill = skills.get(position);
        ((TextView) page.findViewById(R.id.banner_skill_name)).setText(skill.skills_name);
        ((TextView) page.findViewById(R.id.banner_skill_price)).setText(skill.amount + "元/局");
        page.findViewById(R.id.banner_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after the page was created still
                // applies; with no listener the tap does nothing.
                if (listener != null) {
                    listener.onOrderClick(position);
                }
            }
        });
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
