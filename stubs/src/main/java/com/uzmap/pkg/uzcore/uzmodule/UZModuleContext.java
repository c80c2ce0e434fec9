/*
 * Stand-in for the APICloud engine's call context: the params of one page call, and the way back to
 * its callback. Only the members the modules call.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;

import com.uzmap.pkg.uzcore.UZWebView;

import org.json.JSONObject;

public class UZModuleContext {
    private final UZWebView mWebView;
    private final String mMethod;
    private final JSONObject mParams;

    public UZModuleContext(UZWebView webView, String method, JSONObject params) {
        mWebView = webView;
        mMethod = method;
        mParams = params;
    }

    public JSONObject get() {
        return mParams;
    }

    public String optString(String name) {
        return mParams.optString(name);
    }

    public int optInt(String name) {
        return mParams.optInt(name);
    }

    public Context getContext() {
        return mWebView.activity;
    }

    public void success(JSONObject ret, boolean deleteCallback) {
        mWebView.page.onCallback(mMethod, ret, null, deleteCallback);
    }

    public void success(JSONObject ret, boolean deleteCallback, boolean unused) {
        mWebView.page.onCallback(mMethod, ret, null, deleteCallback);
    }

    public void error(JSONObject ret, JSONObject err, boolean deleteCallback) {
        mWebView.page.onCallback(mMethod, ret, err, deleteCallback);
    }
}
