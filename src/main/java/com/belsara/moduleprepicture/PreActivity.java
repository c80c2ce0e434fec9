/*
 * Decodes the whole file at full size on the main thread; if it cannot be decoded, decodeFile
 * gives null and the ImageView shows nothing.
 */
package com.belsara.moduleprepicture;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Full-screen preview of the image file at the intent's "path".
 */
public class PreActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre);
        ImageView imageView = (ImageView) findViewById(R.id.imageview);
        imageView.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("path")));
    }
}
