/*
 * The host example: the part of the APICloud engine that loads a module, calls it and shows what
 * comes back, on a host Activity under Robolectric. Each step of the script (a JSON array) is one of
 *   {"call": "<module class>.<method>", "params": {...}}   the page's module.method(params, cb)
 *   {"click": "<view id name>", "index": n}                a tap on the n-th such view on screen
 *   {"tap": "<text>"}                                      a tap on the view on screen showing that text
 *                                                          (one showing just that text first)
 *   {"type": "<view id name>", "index": n, "text": "...", "send": true}
 *                                                          types the text into that EditText; with
 *                                                          "send", presses the keyboard's send key
 *   {"item": "<list id name>", "index": n, "position": p}   a tap on item p of that list on screen
 *   {"drag": "<view id name>", "index": n, "dy": px}       a finger drawn down (up when dy < 0) it
 *   {"back": true}                                         the back key on the top window
 *   {"answer": "<file>"}                                   the outside app (system picker...) that
 *                                                          was last started answers with that file
 *                                                          ("" for cancel)
 *   {"start": "<activity class>", "extras": {...}}         an activity opened from outside
 *   {"server": "<stand-in class>", "seed": "<file>"}       starts a stand-in server (seed optional)
 *   {"stop": "<stand-in class>"}                           stops it
 *   {"device": {"ssid", "bssid", "imei", "androidId", "scan": [{"ssid", "bssid"}]}}
 *                                                          the device on that Wi-Fi, with those ids
 *   {"media": [{"path", "video": true, "durationMs": n}]}   files put into the device's media store
 *   {"im": {"from", "to", "text", "name", "portrait"}}       another user's IM client sends a private text
 *   {"post": "<path>", "token": "<phpToken>", "params": {...}}
 *                                                          another user's client asks the room server
 *   {"broadcast": "<action>", "extras": {...}}             a system broadcast (a push click...)
 *   {"discover": "start" | "stop"}                         the device-discovery library, reporting
 *                                                          to the host
 *   {"png": "<file>"}                                      a picture of the top window
 * and may give "wait" (ms, default 100) to let the work run. Every callback, event, toast, started
 * and finished activity is printed as one line of JSON; a permission an app asks for is granted.
 * The device has a microphone that hears a tone in real time, and plays WAV files and the videos
 * put into its media store.
 * Run: mvn -q test -Dtest=ModuleHost -Dscript=example/pre.json
 */
package host;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uzmap.pkg.uzcore.UZWebView;
import com.xiaomi.metoknlp.DeviceInfoCallback;
import com.xiaomi.metoknlp.devicediscover.DeviceDiscoverManager;

import standin.ImCloud;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ModuleHost implements UZWebView.Page {
    /**
     * Every printed line, in the order printed.
     */
    public final List<JSONObject> out = new ArrayList<>();
    public HostActivity host;
    public UZWebView webView;
    private final Map<String, UZModule> modules = new HashMap<>();
    private final List<Screen> screens = new ArrayList<>();
    /**
     * How many toasts have already been printed.
     */
    private int toasts;
    /**
     * The last wall time, in ms, to which the main looper's clock was moved. settle() advances the
     * looper by the real time elapsed since then.
     */
    private long clock = System.nanoTime() / 1000000;
    /**
     * Absolute path of each video put into the media store, mapped to its duration in ms. The
     * media player looks here before reading a file as WAV.
     */
    private final Map<String, Integer> videos = new HashMap<>();
    /**
     * The last permission request already granted, so the same request is neither granted nor
     * printed twice.
     */
    private ShadowActivity.PermissionsRequest asked;
    /**
     * The last started intent that no activity of this app takes, and the activity that started
     * it. answer() replies to this pair, and a later outside start replaces it.
     */
    private Intent outside;
    private Activity outsideParent;

    /** The engine's activity: it hands results back to the module that asked. */
    public static class HostActivity extends Activity implements DeviceInfoCallback {
        /**
         * Keyed by identity: only the very Intent objects the host started count, however alike
         * another intent is.
         */
        final Set<Intent> started = Collections.newSetFromMap(new IdentityHashMap<Intent, Boolean>());
        UZWebView webView;

        @Override
        public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
            // Recorded before starting, so screens() can tell the host's starts from those of a
            // screen on top.
            started.add(intent);
            super.startActivityForResult(intent, requestCode, options);
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Every result goes to the web view along with its request code.
            webView.deliverResult(requestCode, resultCode, data);
        }

        @Override
        public void onReport(String state) {
            // The state must be a JSON object string. Anything else fails the run.
            try {
                ((ModuleHost) webView.page).print(new JSONObject().put("report", new JSONObject(state)));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * An activity opened over the host. Its result goes to parent; a negative requestCode means it
     * was started without asking for one.
     */
    private static class Screen {
        ActivityController<? extends Activity> controller;
        Activity parent;
        int requestCode;
    }

    @Test
    public void run() throws Exception {
        // The script path comes from the "script" system property, and the file is read as UTF-8.
        String script = new String(Files.readAllBytes(Paths.get(System.getProperty("script"))), "UTF-8");
        JSONArray steps = new JSONArray(script);
        open();
        for (int i = 0; i < steps.length(); i++) {
            step(steps.getJSONObject(i));
        }
    }

    public void open() {
        // setup() takes the host through create, start and resume before any step runs.
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
        RelativeLayout window = new RelativeLayout(host);
        host.setContentView(window);
        // The page has the focus, as the engine's web view has.
        window.setFocusableInTouchMode(true);
        window.requestFocus();
        // Makes getCurrentFocus() report the window, matching the focus requested above.
        shadowOf(host).setCurrentFocus(window);
        webView = new UZWebView(host, window, this);
        host.webView = webView;
        // Installs the media store, microphone and media player once, before the first step.
        device();
    }

    /**
     * The keys of one step are handled in this fixed order, so a single step may combine several.
     * Every step then waits.
     */
    public void step(JSONObject step) throws Exception {
        if (step.has("call")) {
            String target = step.getString("call");
            // Splits at the last dot because the class name has dots of its own. "a.b.Mod.open"
            // gives class "a.b.Mod" and method "open".
            int dot = target.lastIndexOf('.');
            call(target.substring(0, dot), target.substring(dot + 1), step.optJSONObject("params"));
        }
        if (step.has("click")) {
            click(step.getString("click"), step.optInt("index"));
        }
        if (step.has("tap")) {
            tap(step.getString("tap"));
        }
        if (step.has("type")) {
            // "index" defaults to 0. An index past the views found throws.
            type((EditText) find(step.getString("type")).get(step.optInt("index")), step.getString("text"),
                    step.optBoolean("send"));
        }
        if (step.has("item")) {
            item((AdapterView<?>) find(step.getString("item")).get(step.optInt("index")), step.getInt("position"));
        }
        if (step.has("drag")) {
            drag(find(step.getString("drag")).get(step.optInt("index")), step.getInt("dy"));
        }
        if (step.has("back")) {
            back();
        }
        if (step.has("answer")) {
            answer(step.getString("answer"));
        }
        if (step.has("start")) {
            host.startActivity(extras(new Intent(host, Class.forName(step.getString("start"))), step));
        }
        if (step.has("server")) {
            Class<?> server = Class.forName(step.getString("server"));
            // The default is evaluated even when "seed" is given, so the class always needs a
            // public static SEED field.
            String seed = step.optString("seed", (String) server.getField("SEED").get(null));
            server.getMethod("start", String.class).invoke(null, seed);
        }
        if (step.has("stop")) {
            Class.forName(step.getString("stop")).getMethod("stop").invoke(null);
        }
        JSONArray media = step.optJSONArray("media");
        for (int i = 0; media != null && i < media.length(); i++) {
            media(media.getJSONObject(i));
        }
        if (step.has("im")) {
            JSONObject im = step.getJSONObject("im");
            // The text goes out as a UTF-8 JSON body {"content", "user": {"id", "name",
            // "portrait"}} of type RC:TxtMsg.
            JSONObject text = new JSONObject().put("content", im.getString("text")).put("user", new JSONObject()
                    .put("id", im.getString("from")).put("name", im.getString("name")).put("portrait", im.getString("portrait")));
            ImCloud.sendPrivate(im.getString("to"), im.getString("from"), "RC:TxtMsg", text.toString().getBytes("UTF-8"));
        }
        if (step.has("post")) {
            JSONObject params = step.getJSONObject("params");
            List<String> form = new ArrayList<>();
            // The params are flattened into alternating key, value pairs for post().
            for (java.util.Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                String key = keys.next();
                form.add(key);
                form.add(params.getString(key));
            }
            post(step.getString("token"), step.getString("post"), form.toArray(new String[0]));
        }
        if (step.has("broadcast")) {
            // Limited to this app's own package.
            host.sendBroadcast(extras(new Intent(step.getString("broadcast")).setPackage(host.getPackageName()), step));
        }
        if (step.has("device")) {
            device(step.getJSONObject("device"));
        }
        // A missing "discover" reads as "", which matches neither branch.
        if ("start".equals(step.optString("discover"))) {
            DeviceDiscoverManager.getInstance().start(host);
        } else if ("stop".equals(step.optString("discover"))) {
            DeviceDiscoverManager.getInstance().stop();
        }
        if (step.has("png")) {
            png(step.getString("png"));
        }
        // The wait defaults to 100 ms.
        settle(step.optLong("wait", 100));
    }

    /** The step's "extras" as string extras of the intent. */
    private static Intent extras(Intent intent, JSONObject step) throws Exception {
        JSONObject extras = step.optJSONObject("extras");
        for (int i = 0; extras != null && i < extras.names().length(); i++) {
            intent.putExtra(extras.names().getString(i), extras.getString(extras.names().getString(i)));
        }
        return intent;
    }

    /**
     * One instance per module class, built with the web view on first use and then shared by every
     * later call.
     */
    public UZModule module(String className) throws Exception {
        UZModule module = modules.get(className);
        if (module == null) {
            module = (UZModule) Class.forName(className).getConstructor(UZWebView.class).newInstance(webView);
            modules.put(className, module);
        }
        return module;
    }

    public void call(String className, String method, JSONObject params) throws Exception {
        UZModule module = module(className);
        // A missing "params" becomes an empty object.
        UZModuleContext context = new UZModuleContext(webView, method, params == null ? new JSONObject() : params);
        // Script method "open" invokes jsmethod_open(UZModuleContext). settle(0) still runs one
        // looper pass.
        module.getClass().getMethod("jsmethod_" + method, UZModuleContext.class).invoke(module, context);
        settle(0);
    }

    public Activity top() {
        // The most recently opened screen that is still open, or the host when none is.
        return screens.isEmpty() ? host : screens.get(screens.size() - 1).controller.get();
    }

    /** The views on screen with that id, the top window's first. */
    /** A request of another user's client to the room server; the answer's text. */
    public String post(String token, String path, String... params) throws Exception {
        // A fixed local room server. The path is appended to the API base, and the token goes in
        // the phpToken header.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:9080/chat/api/v1/" + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("phpToken", token);
        StringBuilder body = new StringBuilder();
        // Params alternate key and value: ("a", "1", "b", "2") gives a=1&b=2. An odd count throws.
        for (int i = 0; i < params.length; i += 2) {
            body.append(i > 0 ? "&" : "").append(params[i]).append('=').append(params[i + 1]);
        }
        OutputStream out = connection.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        // An error status makes getInputStream() throw, so only a success answer is returned.
        return new String(connection.getInputStream().readAllBytes(), "UTF-8");
    }

    public List<View> find(String idName) {
        int id = host.getResources().getIdentifier(idName, "id", host.getPackageName());
        List<View> found = new ArrayList<>();
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        // Newest window first, so a dialog's views come before those of the screen below it.
        for (int i = roots.size() - 1; i >= 0; i--) {
            collect(roots.get(i), id, found);
        }
        return found;
    }

    private void collect(View view, int id, List<View> found) {
        // isShown() leaves out hidden views and anything under a hidden parent.
        if (view.getId() == id && view.isShown()) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), id, found);
            }
        }
    }

    public void click(String idName, int index) {
        List<View> views = find(idName);
        if (index >= views.size()) {
            throw new IllegalStateException("no view " + idName + "[" + index + "] on screen");
        }
        views.get(index).performClick();
    }

    /**
     * An exact text match in any window beats a partial one. Only when none exists is the first
     * shown view containing the text tapped, searching from the top window down.
     */
    public void tap(String text) {
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        View contains = null;
        for (int i = roots.size() - 1; i >= 0; i--) {
            ArrayList<View> found = new ArrayList<>();
            roots.get(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            for (View view : found) {
                if (view.isShown() && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
                    view.performClick();
                    return;
                }
                if (view.isShown() && contains == null) {
                    contains = view;
                }
            }
        }
        if (contains == null) {
            throw new IllegalStateException("no view showing " + text + " on screen");
        }
        contains.performClick();
    }

    public void type(EditText input, String text, boolean send) {
        // Sets the text directly, not through a keyboard. The send action then reaches the field's
        // editor action listener.
        input.setText(text);
        if (send) {
            input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        }
    }

    public void item(AdapterView<?> list, int position) {
        // getChildAt() counts from the first visible row: with row 3 first visible, position 5 is
        // child 2.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                list.getItemIdAtPosition(position));
    }

    public void drag(View view, int dy) {
        // A press at the centre, ten moves 10 ms apart each covering dy/10, and a release at 110
        // ms. With dy 200 the finger moves 20 px a step. Event times are set, not waited for.
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 110, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** The back key, to the top window: a dialog over a screen closes first. */
    public void back() {
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        // The last root is the top window.
        View root = roots.get(roots.size() - 1);
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    public void answer(String file) {
        // An empty file name cancels with no data. Otherwise the file's absolute URI goes back as
        // RESULT_OK. An outside app must have been started earlier in the run.
        Intent data = file.isEmpty() ? null : new Intent().setData(Uri.fromFile(new File(file).getAbsoluteFile()));
        shadowOf(outsideParent).receiveResult(outside, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
    }

    private void device() {
        // Registered under the media store authority, so media() inserts and the app's queries
        // reach the same rows.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY,
                Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY).get());
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                // 16 kHz, 16-bit mono: 32 bytes a millisecond, a 500 Hz square wave.
                try {
                    // Sleeps as long as the asked bytes last: 3200 bytes take 100 ms. An
                    // interrupted read returns 0 bytes.
                    Thread.sleep(sizeInBytes / 32);
                } catch (InterruptedException e) {
                    return 0;
                }
                for (int i = 0; i + 1 < sizeInBytes; i += 2) {
                    // Only each sample's high byte is set: 0x20 is positive and 0xe0 negative. It
                    // flips every 32 bytes (1 ms), giving a 2 ms period, which is 500 Hz. The
                    // phase restarts at every read.
                    audioData[offsetInBytes + i + 1] = (byte) ((i / 32) % 2 == 0 ? 0x20 : 0xe0);
                }
                return sizeInBytes;
            }
        });
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                try {
                    // The path is read from DataSource's private "dataSource" field.
                    Field field = DataSource.class.getDeclaredField("dataSource");
                    field.setAccessible(true);
                    String path = (String) field.get(source);
                    // Known videos take their given length. Anything else is read as a WAV with a
                    // 44-byte header, whose little-endian byte rate sits at offset 28. A
                    // 320044-byte file at 32000 bytes/s lasts 10000 ms.
                    if (videos.containsKey(path)) {
                        return new ShadowMediaPlayer.MediaInfo(videos.get(path), 0);
                    }
                    byte[] wav = Files.readAllBytes(Paths.get(path));
                    int byteRate = ByteBuffer.wrap(wav, 28, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
                    return new ShadowMediaPlayer.MediaInfo((int) ((wav.length - 44) * 1000L / byteRate), 0);
                } catch (Exception e) {
                    // An unreadable or non-WAV file fails playback setup with
                    // IllegalArgumentException.
                    throw new IllegalArgumentException("cannot play " + source, e);
                }
            }
        });
    }

    /** Puts a file into the media store; a video gets its length and a first frame. */
    public void media(JSONObject file) throws Exception {
        // The absolute path keys both the store row and the video duration, so it must match the
        // path the player is given.
        String path = new File(file.getString("path")).getAbsolutePath();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        // DATE_ADDED is in seconds.
        values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        boolean video = file.optBoolean("video");
        host.getContentResolver().insert(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (video) {
            // A video needs "durationMs"; getInt() throws without it.
            videos.put(path, file.getInt("durationMs"));
            Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            frame.eraseColor(0xff3366cc);
            // Robolectric looks up getFrameAtTime() at 1 us.
            ShadowMediaMetadataRetriever.addFrame(path, 1, frame);
        }
    }

    /** Puts the device on a connected Wi-Fi network, with its ids and the access points it sees. */
    public void device(JSONObject device) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted so the app may read the IMEI set below.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, device.getString("androidId"));
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei(device.getString("imei"));
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(device.getString("ssid"));
        shadowOf(info).setBSSID(device.getString("bssid"));
        shadowOf(wifi).setConnectionInfo(info);
        List<ScanResult> scan = new ArrayList<>();
        JSONArray seen = device.optJSONArray("scan");
        for (int i = 0; seen != null && i < seen.length(); i++) {
            ScanResult result = new ScanResult();
            result.SSID = seen.getJSONObject(i).getString("ssid");
            result.BSSID = seen.getJSONObject(i).getString("bssid");
            scan.add(result);
        }
        shadowOf(wifi).setScanResults(scan);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The device reports a connected Wi-Fi network, and the broadcast lets listeners see the
        // change.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void png(String file) throws Exception {
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        View root = roots.get(roots.size() - 1);
        // Sized to the top window. A zero-sized window makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        print(new JSONObject().put("png", file));
    }

    /** Runs the main looper, its clock moving with real time, for at least ms milliseconds. */
    public void settle(long ms) throws Exception {
        // Always at least one pass. Each pass moves the looper by the real time since the last
        // pass, never less than 1 ms, so posted work that is due runs.
        long end = System.nanoTime() / 1000000 + ms;
        do {
            long now = System.nanoTime() / 1000000;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(1, now - clock)));
            clock = now;
            // With ms 0 there is no sleep and just one pass.
            Thread.sleep(ms > 0 ? 10 : 0);
            screens();
            permissions();
            // Only the latest toast's text is printed, so two toasts shown in one pass print once.
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                print(new JSONObject().put("toast", ShadowToast.getTextOfLatestToast()));
            }
        } while (System.nanoTime() / 1000000 < end);
    }

    /** The user allows what an app asks for. */
    private void permissions() throws Exception {
        // Only the top activity's last request is checked, compared by identity with the one
        // already granted.
        ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
        if (request != null && request != asked) {
            asked = request;
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            print(new JSONObject().put("granted", new JSONArray(request.requestedPermissions)));
        }
    }

    private void screens() throws Exception {
        // Robolectric hands the started intents back newest first.
        List<ShadowActivity.IntentForResult> starts = new ArrayList<>();
        // Draining gives newest first, and inserting at the front restores start order.
        for (ShadowActivity.IntentForResult next; (next = shadowOf(host).getNextStartedActivityForResult()) != null; ) {
            starts.add(0, next);
        }
        for (ShadowActivity.IntentForResult started : starts) {
            Intent intent = started.intent;
            // Robolectric keeps one list of started intents: the host's own are those a module
            // started, the others come from the screen on top.
            Activity parent = host.started.remove(intent) ? host : top();
            print(new JSONObject().put("started", intent.getComponent() != null
                    ? intent.getComponent().getClassName() : String.valueOf(intent.getAction()))
                    .put("extras", json(intent.getExtras())).put("data", intent.getDataString()));
            // A deep link that one of this app's activities takes opens it.
            ResolveInfo app = intent.getComponent() == null ? host.getPackageManager().resolveActivity(intent, 0) : null;
            if (app != null && host.getPackageName().equals(app.activityInfo.packageName)) {
                intent.setClassName(app.activityInfo.packageName, app.activityInfo.name);
            }
            // Still without a component after resolving, so it goes to an outside app. Only the
            // latest is kept for answer().
            if (intent.getComponent() == null) {
                outside = intent;
                outsideParent = parent;
            } else {
                Screen screen = new Screen();
                screen.controller = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
                screen.parent = parent;
                screen.requestCode = started.requestCode;
                screens.add(screen);
            }
        }
        // Iterates over a copy because finished screens are removed inside the loop.
        for (Screen screen : new ArrayList<>(screens)) {
            Activity activity = screen.controller.get();
            if (activity.isFinishing()) {
                ShadowActivity shadow = shadowOf(activity);
                Intent data = shadow.getResultIntent();
                print(new JSONObject().put("finished", activity.getClass().getName())
                        .put("resultCode", shadow.getResultCode())
                        .put("result", data == null ? null : json(data.getExtras())));
                screens.remove(screen);
                screen.controller.pause().stop().destroy();
                // The result goes to the parent, matched by the screen's own intent. Screens
                // started without a result get nothing.
                if (screen.requestCode >= 0) {
                    shadowOf(screen.parent).receiveResult(activity.getIntent(), shadow.getResultCode(), data);
                }
            }
        }
    }

    /**
     * A null bundle gives an empty object. Each value is converted with JSONObject.wrap.
     */
    private static JSONObject json(Bundle bundle) throws Exception {
        JSONObject object = new JSONObject();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                object.put(key, JSONObject.wrap(bundle.get(key)));
            }
        }
        return object;
    }

    public void print(JSONObject line) {
        out.add(line);
        String text = line.toString();
        // Long Base64 payloads are cut to their first 40 characters.
        System.out.println(text.replaceAll("\"([A-Za-z0-9+/=\\\\]{40})[A-Za-z0-9+/=\\\\\\n]{160,}\"", "\"$1...\""));
    }

    @Override
    public void onCallback(String method, JSONObject ret, JSONObject err, boolean deleteCallback) {
        try {
            print(new JSONObject().put("callback", method).put("ret", ret).put("err", err));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onEvent(String name, JSONObject extra) {
        try {
            print(new JSONObject().put("event", name).put("extra", extra));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
