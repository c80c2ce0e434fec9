/*
 * Stand-in for the SVGA player (com.opensource.svgaplayer, a renderer: a plain stand-in).
 */
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
