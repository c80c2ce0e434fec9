/*
 * Opens PreActivity to show an image whose path is passed from script, or shows a short toast when
 * that path is empty.
 */
package com.belsara.moduleprepicture;

import android.content.Intent;
import android.widget.Toast;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;

public class PreModule extends UZModule {
    public PreModule(UZWebView webView) {
        super(webView);
    }

    public void jsmethod_prePicture(UZModuleContext moduleContext) {
        Intent intent = new Intent(activity(), PreActivity.class);
        try {
            // A missing path key throws JSONException, which is only printed, so neither the
            // activity nor a toast appears.
            String path = moduleContext.get().getString("path");
            if (path != null && !"".equals(path)) {
                // The activity reads the path from the extra key "path".
                intent.putExtra("path", path);
                activity().startActivity(intent);
            } else {
                Toast.makeText(context(), "图片路径不能为空", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }
}
