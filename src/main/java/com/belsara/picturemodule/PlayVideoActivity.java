/*
 * Attaches the platform's play, pause and seek controls, then calls start at once; VideoView holds
 * that request until the file is prepared, so no separate prepare step is needed.
 */
package com.belsara.picturemodule;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * 播放选中的视频 (intent 的 filepath)
 */
public class PlayVideoActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        VideoView videoView = (VideoView) findViewById(R.id.play_video);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(getIntent().getStringExtra("filepath"));
        videoView.start();
    }
}
