/*
 * Sends form-encoded POST requests, each on its own new thread, and hands the status code and body
 * to the callback on that same thread. request builds the form from alternating name and value
 * parameters, optionally adds signature headers, then reads the response or error stream. Any
 * failure is logged and still reported, as code -1 and an empty body when it happens before a
 * status arrives.
 */
package com.belsara.rongyunmodule.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Random;

/**
 * 表单 POST, 在后台线程里把 HTTP 状态码和应答交给 OnResponse; rpost 另加 IM 服务端接口的签名头
 */
public class HttpUtil {
    private static final String TAG = "HttpUtil";
    /** IM 服务端接口的应用标识与密钥 */
    static final String APP_KEY = "standin-app-key";
    static final String APP_SECRET = "standin-app-secret";

    public interface OnResponse {
        void onResponse(int code, String body);
    }

    public void post(String url, OnResponse response, int requestId, String... params) {
        request(url, response, requestId, false, params);
    }

    public void rpost(String url, OnResponse response, int requestId, String... params) {
        request(url, response, requestId, true, params);
    }

    private void request(final String url, final OnResponse response, final int requestId, final boolean signed,
                         final String... params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // These defaults remain when the request fails before a status is read; a failure
                // after getResponseCode keeps the real code with an empty body.
                int code = -1;
                String body = "";
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    if (signed) {
                        // The nonce is a random number from 0 to 999999 and the timestamp is in
                        // whole seconds. The signature is the SHA-1 hex of the secret, nonce and
                        // timestamp joined, so the server can recompute it.
                        String nonce = String.valueOf(new Random().nextInt(1000000));
                        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
                        connection.setRequestProperty("App-Key", APP_KEY);
                        connection.setRequestProperty("Nonce", nonce);
                        connection.setRequestProperty("Timestamp", timestamp);
                        connection.setRequestProperty("Signature", sha1(APP_SECRET + nonce + timestamp));
                    }
                    StringBuilder form = new StringBuilder();
                    // Parameters alternate name and value. A trailing unpaired name is ignored and
                    // a null value becomes empty, so (a, 1, b, null) gives a=1&b=.
                    for (int i = 0; i + 1 < params.length; i += 2) {
                        form.append(i > 0 ? "&" : "").append(URLEncoder.encode(params[i], "UTF-8")).append('=')
                                .append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
                    }
                    OutputStream out = connection.getOutputStream();
                    out.write(form.toString().getBytes("UTF-8"));
                    out.close();
                    code = connection.getResponseCode();
                    // Status 400 and above is read from the error stream; if that stream is null,
                    // the body stays empty.
                    InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                        bytes.write(buffer, 0, n);
                    }
                    body = bytes.toString("UTF-8");
                } catch (Exception e) {
                    Log.i(TAG, "request " + requestId + " to " + url + " failed: " + e);
                }
                // Called on the worker thread, never the main thread, so callers that touch views
                // must switch threads themselves.
                response.onResponse(code, body);
            }
        }).start();
    }

    /**
     * Returns the lower-case hex digest, 40 characters long; %02x formats a byte as unsigned, so
     * -1 becomes ff.
     */
    static String sha1(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
