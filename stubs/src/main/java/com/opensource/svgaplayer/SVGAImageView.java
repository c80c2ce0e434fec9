/*
 * Stand-in for the SVGA player's view (see SVGACallback): it draws nothing of the animation; it
 * "plays" for two seconds and then calls onFinished.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private SVGACallback callback;
    private SVGAVideoEntity videoItem;
    private boolean animating;

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void startAnimation() {
        if (videoItem == null) {
            return;
        }
        animating = true;
        // Fixed 2000 ms, with no onStep or onRepeat, unlike the real player.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                animating = false;
                if (callback != null) {
                    callback.onFinished();
                }
            }
        }, 2000);
    }
}
