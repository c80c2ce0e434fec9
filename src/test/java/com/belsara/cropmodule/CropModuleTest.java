/*
 * Exercises CropModule's picCrop flow and its TestActivity through ModuleHost: a pick is answered
 * with an image path, the crop view is dragged and confirmed, and the returned base64 PNG and the
 * saved file are checked. NATIVE graphics mode gives bitmaps real pixels, so colors and sizes can
 * be read back.
 */
package com.belsara.cropmodule;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import host.ModuleHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropModuleTest {
    private final ModuleHost host = new ModuleHost();

    @Before
    public void open() {
        host.open();
    }

    /**
     * Latest recorded event, which holds the module's answer.
     */
    private JSONObject last() {
        return host.out.get(host.out.size() - 1);
    }

    @Test
    public void picCropReturnsTheCroppedImage() throws Exception {
        host.call(CropModule.class.getName(), "picCrop", null);
        host.settle(50);
        host.answer("example/data/crop.png");
        host.settle(50);
        // A slow drag up, each move less than one pixel of the image; the image's rows are told
        // apart by their red, which is the row number.
        View view = host.find("crop_view").get(0);
        // View pixels per image pixel for a 400 by 300 image fitted inside the view; multiplying
        // by 9 turns a nine-row move into a view drag.
        float scale = Math.min(view.getWidth() / 400f, view.getHeight() / 300f);
        int dy = -(int) (9 * scale);
        host.drag(view, dy);
        host.click("crop_confirm", 0);
        host.settle(300);

        JSONObject ret = last().getJSONObject("ret");
        byte[] png = Base64.decode(ret.getString("base64"), Base64.DEFAULT);
        Bitmap cropped = BitmapFactory.decodeByteArray(png, 0, png.length);
        // The expected top-left red is the starting row 30 shifted by the drag in image rows,
        // within 1; with scale 2, dy is -18 and the expected value is 21.
        assertEquals(30 + dy / scale, Color.red(cropped.getPixel(0, 0)), 1);
        // The crop must come out 240 by 240, and the file saved at ret.path must have the same
        // width.
        assertEquals(240, cropped.getWidth());
        assertEquals(240, cropped.getHeight());
        assertEquals(BitmapFactory.decodeFile(ret.getString("path")).getWidth(), 240);
    }

    @Test
    public void cancelledPickAnswersNull() throws Exception {
        host.call(CropModule.class.getName(), "picCrop", null);
        host.settle(50);
        // An empty answer must end in a picCrop callback event that has no ret.
        host.answer("");
        host.settle(50);

        assertEquals("picCrop", last().getString("callback"));
        assertFalse(last().has("ret"));
    }

    @Test
    public void testActivityShowsTheImageAtAnEighth() throws Exception {
        host.host.startActivity(new Intent(host.host, TestActivity.class).putExtra("path", "example/data/big.png"));
        host.settle(300);

        ImageView image = (ImageView) host.top().findViewById(R.id.imageview);
        // The activity must show the large image as a bitmap 100 pixels wide.
        assertEquals(100, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }
}
