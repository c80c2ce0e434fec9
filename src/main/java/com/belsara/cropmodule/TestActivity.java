/*
 * Shows a downsampled preview of the image whose path arrives in the "path" intent extra. A worker
 * thread decodes the file at 1/8 scale in RGB_565, then PNG-encodes and Base64-encodes it only to
 * log the encoded size. It then hands the bitmap to the ImageView on the UI thread, and an
 * undecodable file leaves the view empty.
 */
package com.belsara.cropmodule;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;

public class TestActivity extends Activity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test);
        final ImageView imageView = (ImageView) findViewById(R.id.imageview);
        final  String path = getIntent().getStringExtra("path");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = compressPixel(path);
                // compressPixel returns null on any decode failure, and returning here means
                // nothing is logged or displayed.
                if (bitmap == null) {
                    return;
                }
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 60, baos);
                String s = base64Encode2String(baos.toByteArray());

                // Size in "megabytes" of Base64 characters: for example, 2,097,152 characters /
                // 1024 / 1024 logs 2.0.
                double size = (double)s.length() / 1024 / 1024;
                Log.e("zyc",size+"");
                // Views may only be changed on the UI thread, so the decoded bitmap is handed over
                // through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("zyc",bitmap.getWidth() + "====" + bitmap.getHeight());
                        imageView.setImageBitmap(bitmap);
                    }
                });
            }
        }).start();
    }

    public String base64Encode2String(final byte[] input) {
        return input == null || input.length == 0 ? "" : Base64.encodeToString(input,
                Base64.NO_WRAP);
    }

    /**
     * Uses the same decode settings as CropModule: every eighth pixel per dimension at 2 bytes per
     * pixel, with null returned on any failure.
     */
    private Bitmap compressPixel(String filePath) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 8;
        options.inPreferredConfig = Bitmap.Config.RGB_565;      //降低图片从ARGB888到RGB565
        options.inJustDecodeBounds = false;
        options.inTempStorage = new byte[16 * 1024];
        try {
            bitmap = BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        } catch (Throwable e) {
        }
        return bitmap;
    }
}
