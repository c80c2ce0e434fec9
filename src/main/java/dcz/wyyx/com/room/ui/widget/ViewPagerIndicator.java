/*
 * Draws one dot per ViewPager page and keeps the dot for the selected page highlighted; bind
 * builds the dots and hooks page changes, and select repaints them.
 */
package dcz.wyyx.com.room.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import dcz.wyyx.com.room.R;
import dcz.wyyx.com.room.utils.DisplayUtils;

/**
 * ViewPager 下面的圆点, 当前页的点高亮
 */
public class ViewPagerIndicator extends LinearLayout {

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The pager's adapter must be set beforehand, since the dot count comes from it; calling bind
     * again rebuilds the dots from scratch.
     */
    public void bind(ViewPager viewPager) {
        removeAllViews();
        int size = DisplayUtils.dp2px(getContext(), 6);
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            // Half-size margins on both sides space the dots one full size apart: a 6dp dot plus
            // 3dp on each side gives a 12dp step.
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, params);
        }
        select(viewPager.getCurrentItem());
        // setOnPageChangeListener holds a single listener, so this replaces any listener set
        // earlier on the pager.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // A position outside the dot range leaves every dot in the normal state.
            getChildAt(i).setBackgroundResource(i == position ? R.drawable.mo_indicator_selected : R.drawable.mo_indicator_normal);
        }
    }
}
