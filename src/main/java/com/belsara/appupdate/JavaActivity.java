/*
 * Asks the update server whether a newer version exists and shows its number and notes. On a tap
 * of the update button it downloads the package into the cache directory on a background thread,
 * then hands it to the system installer through ApkProvider. The version check decides whether the
 * update button is enabled. Progress, failure and the install are all posted to the UI thread with
 * runOnUiThread, because the download runs off it.
 */
package com.belsara.appupdate;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belsara.appupdate.model.ResultModelVersion;
import com.vector.update_app.utils.AppUpdateUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 本地升级页: 显示新版本和更新说明, 点击更新下载安装包并交给系统安装器, 取消则关闭
 */
public class JavaActivity extends Activity {
    private static final String TAG = "JavaActivity";
    /**
     * This stays null until the version check answers. The button stays disabled until then, so
     * its click never reads a null version.
     */
    private ResultModelVersion version;
    private TextView versionView;
    private TextView logView;
    private TextView percentView;
    private ProgressBar progressBar;
    private Button updateButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        versionView = (TextView) findViewById(R.id.update_version);
        logView = (TextView) findViewById(R.id.update_log);
        percentView = (TextView) findViewById(R.id.update_percent);
        progressBar = (ProgressBar) findViewById(R.id.update_progress);
        updateButton = (Button) findViewById(R.id.update_ok);
        updateButton.setEnabled(false);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled for the whole download, so a second tap cannot start
                // another thread writing the same file. Only a failure enables it again.
                updateButton.setEnabled(false);
                download(version.getApkFileUrl());
            }
        });
        findViewById(R.id.update_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The request sends the manifest's UPDATE_APP_KEY and the installed version name as form
        // parameters.
        Map<String, String> params = new HashMap<>(2);
        params.put("appKey", AppUpdateUtils.getManifestString(this, "UPDATE_APP_KEY"));
        params.put("version", AppUpdateUtils.getVersionName(this));
        OkHttpUtils.post().url(AppUpdateModule.mUpdateUrl).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                Log.i(TAG, "version check failed: " + e);
                logView.setText(R.string.update_failed);
            }

            @Override
            public void onResponse(String response, int id) {
                version = JSON.parseObject(response, ResultModelVersion.class);
                versionView.setText(getString(R.string.update_new_version, version.getNewVersion()));
                logView.setText(version.getUpdateLog());
                // The button is enabled only when the server answers exactly "Yes"
                // (case-sensitive) and gives a non-empty package URL. Otherwise only cancel works.
                updateButton.setEnabled("Yes".equals(version.getUpdate()) && !TextUtils.isEmpty(version.getApkFileUrl()));
            }
        });
    }

    private void download(final String url) {
        progressBar.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The file name is fixed, so each download overwrites the last one. ApkProvider
                // later serves the file by this name.
                File apk = new File(getCacheDir(), "update.apk");
                try {
                    Response response = OkHttpUtils.getOkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
                    // The content length is -1 when the server does not send a length. In that
                    // case the percentage stays 0 until the final 100.
                    long total = response.body().contentLength();
                    InputStream in = response.body().byteStream();
                    FileOutputStream out = new FileOutputStream(apk);
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    // The loop ends when read returns -1 at the end of the stream.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        // The long arithmetic keeps large files from overflowing. For example,
                        // 4,096 of 8,192 bytes gives 4096*100/8192 = 50.
                        progress(total > 0 ? (int) (done * 100 / total) : 0);
                    }
                    out.close();
                    response.close();
                    progress(100);
                    // Install runs only after the stream is closed, so the installer reads the
                    // complete file.
                    install(apk);
                } catch (Exception e) {
                    Log.i(TAG, "download failed: " + e);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            percentView.setText(R.string.update_failed);
                            updateButton.setEnabled(true);
                        }
                    });
                }
            }
        }).start();
    }

    private void progress(final int percent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(percent);
                percentView.setText(percent + "%");
            }
        });
    }

    private void install(final File apk) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Uri uri = new Uri.Builder().scheme("content").authority(ApkProvider.AUTHORITY).appendPath(apk.getName()).build();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                // The read grant lets the installer open the file through ApkProvider.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }
}
