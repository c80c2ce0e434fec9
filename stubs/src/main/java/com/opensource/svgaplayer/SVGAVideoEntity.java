/*
 * Stand-in for the SVGA player (see SVGACallback): the fetched animation file, not decoded.
 */
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    final byte[] data;

    SVGAVideoEntity(byte[] data) {
        this.data = data;
    }
}
