/*
 * Runs one crop round trip: on a fresh start it opens the system image picker, and the picked
 * image is decoded into the CropView. The confirm button writes the cropped area as a PNG in the
 * app's private files directory and returns its absolute path under "path". The cancel button, a
 * cancelled pick or any read failure finishes without setting a result, so the caller sees
 * RESULT_CANCELED.
 */
package com.belsara.cropmodule;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 裁剪页: 先让用户在系统相册中选图, 再显示裁剪框; 确定时把裁剪后的图片写入应用存储并返回其 path
 */
public class CActivity extends Activity {
    private static final String TAG = "CActivity";
    private static final int REQUEST_PICK = 1;
    private CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        cropView = (CropView) findViewById(R.id.crop_view);
        findViewById(R.id.crop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.crop_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        // Only on first creation; a recreated activity does not reopen the picker.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_PICK);
            pick.setType("image/*");
            startActivityForResult(pick, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request, a cancelled pick or a result without a URI ends the screen.
        if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || data == null || data.getData() == null) {
            finish();
            return;
        }
        try {
            InputStream in = getContentResolver().openInputStream(data.getData());
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            cropView.setBitmap(bitmap);
        } catch (Exception e) {
            Log.i(TAG, "cannot read " + data.getData(), e);
            finish();
        }
    }

    private void confirm() {
        try {
            // The millisecond timestamp gives each confirm its own file.
            File file = new File(getFilesDir(), "crop_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            cropView.getCroppedBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            // Reached only when the write succeeded; on failure the activity still finishes, but
            // with no result.
            setResult(RESULT_OK, new Intent().putExtra("path", file.getAbsolutePath()));
        } catch (Exception e) {
            Log.i(TAG, "cannot write the crop", e);
        }
        finish();
    }
}
