/*
 * Stand-in for the APICloud engine's page view (com.uzmap.pkg.uzcore), which is not served anywhere
 * reachable. It is the page side that a module talks to: it holds the host Activity and its window,
 * and hands every callback and event to whoever hosts it (the example host prints them).
 */
package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.uzmodule.UZModule;

import org.json.JSONObject;

public class UZWebView {

    /** What the page receives: callbacks of module calls and events sent to it. */
    public interface Page {
        void onCallback(String method, JSONObject ret, JSONObject err, boolean deleteCallback);

        void onEvent(String name, JSONObject extra);
    }

    public final Activity activity;
    public final RelativeLayout window;
    public final Page page;
    private final SparseArray<UZModule> waiting = new SparseArray<>();

    public UZWebView(Activity activity, RelativeLayout window, Page page) {
        this.activity = activity;
        this.window = window;
        this.page = page;
    }

    public void startActivityForResult(UZModule module, Intent intent, int requestCode) {
        waiting.put(requestCode, module);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Hands an activity's result back to the module that asked for it. */
    public void deliverResult(int requestCode, int resultCode, Intent data) {
        UZModule module = waiting.get(requestCode);
        if (module != null) {
            waiting.remove(requestCode);
            module.onActivityResult(requestCode, resultCode, data);
        }
    }
}
