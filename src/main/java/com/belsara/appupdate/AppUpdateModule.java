/*
 * Posts the manifest's UPDATE_APP_KEY value and the app's version name as form fields to a fixed
 * update URL. The request runs asynchronously through the OkHttp wrapper. A non-empty reply is
 * parsed as JSON into ResultModelVersion, and JavaActivity is started when its update field says
 * so. Request errors are only logged.
 */
package com.belsara.appupdate;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.vector.update_app.utils.AppUpdateUtils;
import com.belsara.appupdate.model.ResultModelVersion;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class AppUpdateModule extends UZModule {

    private static final String TAG =AppUpdateModule.class.getName();

    public static final String mUpdateUrl="http://update-server.example:9090/appVersionManager/com/mobile/updateVersion.html";

    public AppUpdateModule(UZWebView webView) {
        super(webView);
    }


    public  void jsmethod_checkAppNeedUpdate(UZModuleContext moduleContext){
        // Capacity 2 fits the two form fields, appKey and version.
        Map<String, String> params = new HashMap<>(2);
        String appKey = AppUpdateUtils.getManifestString(activity(), "UPDATE_APP_KEY");
        params.put("appKey", appKey);
        params.put("version", AppUpdateUtils.getVersionName(context()));
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(mUpdateUrl);
        postFormBuilder.params(params);
        postFormBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                Log.d(TAG,String.valueOf(e));
            }

            @Override
            public void onResponse(String response, int id)
            {
                // A null or empty body is skipped before parsing, so no activity starts.
                if (!TextUtils.isEmpty(response)) {
                    Log.d(TAG,response);
                    ResultModelVersion resultModelVersion = JSON.parseObject(response, ResultModelVersion.class);
                    // The constant-first equals is null-safe. A missing update field or any value
                    // other than exactly "Yes" (case-sensitive) starts nothing.
                    if (resultModelVersion != null  &&  "Yes".equals(resultModelVersion.getUpdate())) {
                        // 跳到调用本地的升级模块升级
                        Intent intent  =new Intent(context(), JavaActivity.class);
                        context().startActivity(intent);
                    }
                }
            }
        });

    }



}
