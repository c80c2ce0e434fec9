/*
 * Owns at most one MediaPlayer: startPlay first stops any current one, prepares synchronously on
 * the calling thread, and only on success stores the listener and starts. Completion and stopPlay
 * both release the player and clear the field, so onStop and onComplete are not both sent for one
 * playback.
 */
package com.belsara.picturemodule.recode.player;

import android.media.MediaPlayer;

/**
 * 播放录音文件
 */
public class PlayerAPI {
    private MediaPlayer player;
    private PlayListener listener;

    public void startPlay(String path, final PlayListener listener) {
        stopPlay();
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
        } catch (Exception e) {
            // On a failed prepare the listener gets onError and is not stored.
            player.release();
            player = null;
            listener.onError(e);
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
                player = null;
                listener.onComplete();
            }
        });
        this.listener = listener;
        player.start();
        listener.onStart();
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void stopPlay() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
            listener.onStop();
        }
    }
}
