/*
 * Runs form-encoded HTTP POST requests on AsyncTask background threads and hands the parsed reply
 * to an OnResponse callback. doPost and headerPost each pack the key/value varargs into a body,
 * register the task in a shared map under a fresh name, start it and return that name. The
 * background step posts the body, reads the reply and builds a BaseResult subclass from its JSON.
 * On completion or cancellation the task removes itself from the map and calls the matching
 * callback method, and cancleTask uses the returned name to stop a pending request.
 */
package dcz.wyyx.com.room.http;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import dcz.wyyx.com.room.http.interfaces.OnResponse;
import dcz.wyyx.com.room.http.result.BaseResult;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpUtils {

    private static String TAG = "HttpUtils";
    /**
     * Tasks still pending, keyed by the name handed back to the caller; an entry is removed when
     * its task finishes, is cancelled, or is cancelled through cancleTask.
     */
    private static Map<String, AsyncTask> httptasks = new HashMap<>();
    /**
     * Incremented before use, so the first name handed out is AsyncTask-1, the next AsyncTask-2.
     */
    private static int taskCount;

    /**
     * Starts the request and returns its task name, which the caller keeps to cancel it later; the
     * outcome reaches callback on the UI thread through onPostExecute or onCancelled.
     */
    public static <T extends BaseResult> String doPost(final String url, final Class<T> clazz, final OnResponse<T> callback, final String... params) {
        // The body is built once here on the calling thread and captured by the task rather than
        // rebuilt in the background.
        final String param = packParams(params);
        Log.i(TAG, "onRequest url:[" + url + "], params:[" + param + "]");
        final String name = getTaskName();
        AsyncTask task = new AsyncTask<String, Object, T>() {
            private HttpURLConnection httpURLConnection;
            private OutputStream outputStream;
            private InputStream inputStream;

            @Override
            protected T doInBackground(String... strings) {
                T t = null;
                try {
                    URL mUrl = new URL(url);
                    httpURLConnection = (HttpURLConnection) mUrl.openConnection();
                    // Connecting and reading are each bounded, at 20 seconds.
                    httpURLConnection.setRequestMethod("POST");
                    //设置连接超时时间
                    httpURLConnection.setConnectTimeout(20 * 1000);
                    //设置读取超时时间
                    httpURLConnection.setReadTimeout(20 * 1000);
                    httpURLConnection.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded");
                    httpURLConnection.setDoOutput(true);
                    outputStream = httpURLConnection.getOutputStream();

                    // The body is encoded with the platform default charset; closing the stream
                    // finishes the request body before the status is read.
                    outputStream.write(param.getBytes());
                    outputStream.close();

                    // getResponseCode sends the request and waits for the status; only 200 counts
                    // as success, so any other code, 2xx included, ends in null.
                    int code = httpURLConnection.getResponseCode();
                    Log.i(TAG, "onResponse url:[" + url + "], code:[" + code + "]");
                    if (code == HttpURLConnection.HTTP_OK) {
                        inputStream = httpURLConnection.getInputStream();
                        String result = readInputStream(inputStream);
                        Log.i(TAG, "onResponse url:[" + url + "], result:[" + result + "]");

                        // clazz needs an accessible no-argument constructor; if instantiation, the
                        // JSON parse or parseJson throws, the catch below lets the method return
                        // null, which onPostExecute reports as an error.
                        t = clazz.newInstance();
                        t.parseJson(new JSONObject(result));
                        return t;
                    } else {
                        // The error body is read only to be logged; the method then falls through
                        // to return null.
                        inputStream = httpURLConnection.getErrorStream();
                        String result = readInputStream(inputStream);
                        Log.e(TAG, "onResponse url:[" + url + "], error:[" + result + "]");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every path, including the early return of t, so the connection is
                    // always disconnected.
                    try {
                        if (httpURLConnection != null) {
                            httpURLConnection.disconnect();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(T t) {
                // Removal happens before the callback, so the map is cleared of this task even if
                // the callback throws.
                httptasks.remove(name);
                if (callback != null) {
                    // A null result covers every failure: bad URL, I/O error, timeout, non-200
                    // status or unparsable body, all reported with code -1.
                    if (t == null) {
                        callback.onError(-1, "网络连接失败");
                    } else {
                        callback.onSuccess(t);
                    }
                }
            }

            // AsyncTask calls this instead of onPostExecute once the task is cancelled, so the
            // callback gets onCancle rather than onSuccess or onError.
            @Override
            protected void onCancelled() {
                Log.i(TAG, "onResponse url:[" + url + "], result:[onCancelled]");
                httptasks.remove(name);
                if (callback != null) {
                    callback.onCancle();
                }
            }
        };
        // Registered before execute, so a cancleTask call made right after this method returns can
        // find the task.
        httptasks.put(name, task);
        task.execute(params);
        return name;
    }


    /**
     * Same flow as doPost, with phpToken sent as a request header; the log line masks the header
     * so the token value does not appear in logs.
     */
    public static <T extends BaseResult> String headerPost(final String url, final Class<T> clazz, final OnResponse<T> callback, final String phpToken, final String... params) {
        final String param = packParams(params);
        Log.i(TAG, "onRequest url:[" + url + "], params:[" + param + "], header:[***]");
        final String name = getTaskName();
        AsyncTask task = new AsyncTask<String, Object, T>() {
            private HttpURLConnection httpURLConnection;
            private OutputStream outputStream;
            private InputStream inputStream;

            @Override
            protected T doInBackground(String... strings) {
                T t = null;
                try {
                    URL mUrl = new URL(url);
                    httpURLConnection = (HttpURLConnection) mUrl.openConnection();
                    httpURLConnection.setRequestMethod("POST");
                    //设置连接超时时间
                    httpURLConnection.setConnectTimeout(20 * 1000);
                    //设置读取超时时间
                    httpURLConnection.setReadTimeout(20 * 1000);
                    // Set before getOutputStream, because request properties can no longer be
                    // changed once the connection is opened for writing.
                    httpURLConnection.setRequestProperty("phpToken", phpToken);
                    httpURLConnection.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded");
                    httpURLConnection.setDoOutput(true);
                    outputStream = httpURLConnection.getOutputStream();

                    outputStream.write(param.getBytes());
                    outputStream.close();

                    int code = httpURLConnection.getResponseCode();
                    Log.i(TAG, "onResponse url:[" + url + "], code:[" + code + "]");
                    if (code == HttpURLConnection.HTTP_OK) {
                        inputStream = httpURLConnection.getInputStream();
                        String result = readInputStream(inputStream);
                        Log.i(TAG, "onResponse url:[" + url + "], result:[" + result + "]");

                        t = clazz.newInstance();
                        t.parseJson(new JSONObject(result));
                        return t;
                    } else {
                        inputStream = httpURLConnection.getErrorStream();
                        String result = readInputStream(inputStream);
                        Log.e(TAG, "onResponse url:[" + url + "], error:[" + result + "]");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (httpURLConnection != null) {
                            httpURLConnection.disconnect();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(T t) {
                httptasks.remove(name);
                if (callback != null) {
                    if (t == null) {
                        callback.onError(-1, "网络连接失败");
                    } else {
                        callback.onSuccess(t);
                    }
                }
            }

            @Override
            protected void onCancelled() {
                Log.i(TAG, "onResponse url:[" + url + "], result:[onCancelled]");
                httptasks.remove(name);
                if (callback != null) {
                    callback.onCancle();
                }
            }
        };
        httptasks.put(name, task);
        task.execute(params);
        return name;
    }


    /**
     * Removes the named task from the map and cancels it with interruption; empty names and
     * unknown ones, including those of tasks already finished, are ignored. onCancelled then runs
     * and calls onCancle, and its own removal finds nothing left.
     */
    public static void cancleTask(String name) {
        if (!TextUtils.isEmpty(name)) {
            AsyncTask task = httptasks.remove(name);
            if (task != null) {
                task.cancel(true);
            }
        }
    }

    /**
     * Names come from a running count, so no two tasks share one.
     */
    private static String getTaskName() {
        return "AsyncTask-" + (++taskCount);
    }


    /**
     * Joins alternating key and value strings into key=value pairs separated by &, e.g.
     * ("a","1","b","2") gives a=1&b=2; values are appended as given. An odd count leaves the last
     * key without a value: ("a","1","c") gives a=1&c=, since the missing index throws and is
     * caught. Null or empty input gives an empty string.
     */
    private static String packParams(String... parmas) {
        StringBuffer sb = new StringBuffer();
        if (parmas != null && parmas.length > 0) {
            for (int i = 0; i < parmas.length; i += 2) {
                sb.append(parmas[i]);
                sb.append("=");
                try {
                    sb.append(parmas[i + 1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Keeps & off the last pair: for length 4, i=0 passes 0<2 but i=2 fails 2<2.
                if (i < parmas.length - 2) {
                    sb.append("&");
                }
            }
        }
        return sb.toString();
    }

    /**
     * Reads the whole stream into memory, closes it and decodes the bytes with the platform
     * default charset. Returns null for a null stream, which getErrorStream can give when there is
     * no error body, or when reading fails.
     */
    private static String readInputStream(InputStream inputStream) {
        String result = null;
        if (inputStream == null) return result;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            //read()  如果读到末尾，返回-1
            while ((len = inputStream.read(buffer)) != -1) {
                baos.write(buffer, 0, len);//write()：每次只将1024个字节，即buffer，写入到ByteArrayOutputStream的内部缓存中
            }

            byte[] byte_result = baos.toByteArray();//转换成字节数组
            baos.close();
            inputStream.close();

            result = new String(byte_result);//将字节流以默认编码转变成字符串
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
