/*
 * Draws one dot per page of a bound ViewPager, highlights the selected page's dot and advances the
 * pager every 3 seconds. bind builds the dots, hooks page changes to update them and starts the
 * repeating timer on the main thread; stopScroll cancels the timer. The pager must already have
 * its adapter when bind is called.
 */
package com.belsara.rongyunmodule.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.belsara.rongyunmodule.R;
import com.belsara.rongyunmodule.utils.DisplayUtil;

/**
 * 轮播的圆点: 标出当前页, 每 3 秒翻到下一页
 */
public class BannerIndicator extends LinearLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ViewPager viewPager;
    /**
     * Reschedules itself on every run, so it repeats until stopScroll. With 3 pages it moves 0, 1,
     * 2 and wraps back to 0; with one page it only waits.
     */
    private final Runnable scroll = new Runnable() {
        @Override
        public void run() {
            int count = viewPager.getAdapter().getCount();
            if (count > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
            }
            handler.postDelayed(this, 3000);
        }
    };

    public BannerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(ViewPager pager) {
        viewPager = pager;
        removeAllViews();
        // Dots are 6 dp square, with 3 dp of margin on each side.
        int size = DisplayUtil.dip2px(getContext(), 6);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(new View(getContext()), params);
        }
        select(pager.getCurrentItem());
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // Removing the callback first keeps a single timer running when bind is called again.
        handler.removeCallbacks(scroll);
        handler.postDelayed(scroll, 3000);
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackgroundResource(i == position ? R.drawable.mo_indicator_selected : R.drawable.mo_indicator_normal);
        }
    }

    public void stopScroll() {
        handler.removeCallbacks(scroll);
    }
}
