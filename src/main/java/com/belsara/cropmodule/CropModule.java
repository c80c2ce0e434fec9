/*
 * Bridges a script call to the CActivity cropping screen and returns the result to the script.
 * picCrop stores the caller's context and starts the activity with request code 111.
 * onActivityResult reads the "path" extra and reads that file's raw bytes on a background thread.
 * It then Base64-encodes them and replies with a JSON object holding path and base64. Any other
 * outcome (different request code, no result Intent, read failure) replies with null.
 */
package com.belsara.cropmodule;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONObject;

public class CropModule extends UZModule {

    /**
     * Shared between picCrop and onActivityResult, so a second picCrop before the first result
     * arrives replaces the context that gets answered.
     */
    private UZModuleContext uzModuleContext;


    public CropModule(UZWebView webView) {
        super(webView);
    }

    public void jsmethod_picCrop(UZModuleContext uzModuleContext) {
        this.uzModuleContext = uzModuleContext;
        // 打开activity
        Intent intent = new Intent(activity(), CActivity.class);
        startActivityForResult(intent, 111);


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The code must match the 111 passed in picCrop. A result delivered without an Intent
        // falls through to the null reply.
        if (requestCode == 111 && data != null) {
            final String path = data.getStringExtra("path");
            // File reading and encoding run off the calling thread, and the reply is sent from
            // this worker thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String s = toByteArray(path);
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("path",path);
                        jsonObject.put("base64",s);
                        Log.e("zyc",jsonObject.toString());
                        uzModuleContext.success(jsonObject,false);
                    } catch (Exception e) {
                        e.printStackTrace(); 
                        uzModuleContext.success(null,false);
                    }

                }
            }).start();
        } else {
            uzModuleContext.success(null,false);

        }
    }

    /**
     * Unlike onActivityResult, which sends the file's original bytes, this decodes a downsampled
     * bitmap, re-encodes it as PNG and then Base64-encodes it. PNG is lossless, so Android ignores
     * the quality value 60.
     */
    public String Bitmap2Bytes(String filePath) {
        Bitmap bitmap = compressPixel(filePath);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 60, baos);
        Log.e("zyc",bitmap.getWidth() + "====" + bitmap.getHeight());
        return base64Encode2String(baos.toByteArray());
    }

    private Bitmap compressPixel(String filePath) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Keeps every eighth pixel in each dimension, so a 4000x3000 image decodes to 500x375,
        // 1/64 of the pixels. RGB_565 then stores 2 bytes per pixel.
        options.inSampleSize = 8;
        options.inPreferredConfig = Bitmap.Config.RGB_565;      //降低图片从ARGB888到RGB565
        options.inJustDecodeBounds = false;
        // The decoder uses this 16 KB buffer as scratch space while reading the file.
        options.inTempStorage = new byte[16 * 1024];
        try {
            // decodeFile returns null for a missing or undecodable file. Errors thrown during
            // decoding are caught and also leave null.
            bitmap = BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        } catch (Throwable e) {
        }
        return bitmap;
    }

    /**
     * Null or empty input gives an empty string. NO_WRAP keeps the Base64 text on a single line
     * with no line terminators.
     */
    public String base64Encode2String(final byte[] input) {
        return input == null || input.length == 0 ? "" : Base64.encodeToString(input,
                Base64.NO_WRAP);
    }

    /**
     * The array is sized from file.length(), and the (int) cast limits this to files under 2 GB.
     */
    private  String toByteArray(String filepath) throws IOException {
        File file = new File(filepath);
        FileInputStream fis = new FileInputStream(file);
        byte[] buffer =new byte[(int)file.length()];
        fis.read(buffer);
        fis.close();
         return base64Encode2String(buffer);
    }
}
