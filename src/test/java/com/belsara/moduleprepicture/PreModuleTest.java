/*
 * Checks that prePicture opens PreActivity on the given path and that an empty path only produces
 * a toast.
 */
package com.belsara.moduleprepicture;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.ModuleHost;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PreModuleTest {
    private final ModuleHost host = new ModuleHost();

    @Before
    public void open() {
        host.open();
    }

    @Test
    public void prePictureShowsTheImageAtThePath() throws Exception {
        host.call(PreModule.class.getName(), "prePicture", new JSONObject().put("path", "example/data/pre.png"));

        // The path must reach PreActivity as the path extra, and the shown bitmap must be 320
        // pixels wide.
        assertEquals(PreActivity.class.getName(), host.out.get(0).getString("started"));
        assertEquals("example/data/pre.png", host.out.get(0).getJSONObject("extras").getString("path"));
        ImageView image = (ImageView) host.top().findViewById(R.id.imageview);
        assertEquals(320, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void emptyPathOnlyShowsAToast() throws Exception {
        host.call(PreModule.class.getName(), "prePicture", new JSONObject().put("path", ""));

        // Exactly one event, the toast, is recorded, so no activity is started.
        assertEquals(1, host.out.size());
        assertEquals("图片路径不能为空", host.out.get(0).getString("toast"));
    }
}
