/*
 * Of the animator hooks, overrides animateAdd only: each added item starts one screen width to the
 * left and slides in over 300 ms, e.g. from -1080 on a 1080-pixel screen.
 */
package dcz.wyyx.com.room.anim;

import android.support.v7.widget.RecyclerView;

/**
 * 新的礼物横幅从左边滑入
 */
public class GiftItemAnimator extends RecyclerView.ItemAnimator {

    @Override
    public void animateAdd(RecyclerView.ViewHolder holder) {
        float width = holder.itemView.getResources().getDisplayMetrics().widthPixels;
        holder.itemView.setTranslationX(-width);
        holder.itemView.animate().translationX(0).setDuration(300).start();
    }
}
