/*
 * Stand-in for the engine's bundled Glide entry (com.apicloud.glide, not served anywhere
 * reachable): hands on to Glide 3.7.0.
 */
package com.apicloud.glide;

import android.content.Context;

import com.bumptech.glide.RequestManager;

public class Glide {
    public static RequestManager with(Context context) {
        return com.bumptech.glide.Glide.with(context);
    }
}
