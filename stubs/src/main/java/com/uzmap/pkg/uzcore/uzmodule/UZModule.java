/*
 * Stand-in for the APICloud engine's module base class. A page calls module.method(params, cb);
 * the engine runs the module's jsmethod_<method>(UZModuleContext). Only the members the modules call.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZWebView;

import org.json.JSONObject;

public class UZModule {
    private final UZWebView mWebView;

    public UZModule(UZWebView webView) {
        mWebView = webView;
    }

    public Activity activity() {
        return mWebView.activity;
    }

    public Context context() {
        return mWebView.activity;
    }

    public void runOnUiThread(Runnable action) {
        mWebView.activity.runOnUiThread(action);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        mWebView.startActivityForResult(this, intent, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void sendEventToHtml5(String eventName, JSONObject extra) {
        mWebView.page.onEvent(eventName, extra);
    }

    public void insertViewToCurWindow(View view, RelativeLayout.LayoutParams params) {
        mWebView.window.addView(view, params);
    }

    public void removeViewFromCurWindow(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
    }
}
