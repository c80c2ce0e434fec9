/*
 * PlayerAPI sends onStop for an explicit stop, and onComplete at the end of playback.
 */
package com.belsara.picturemodule.recode.player;

/**
 * 播放回调
 */
public interface PlayListener {
    void onStart();

    void onStop();

    void onError(Exception e);

    void onComplete();
}
