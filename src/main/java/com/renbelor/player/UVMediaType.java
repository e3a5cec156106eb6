/*
 * Lists two media container kinds, each tagged with an int code.
 */
package com.renbelor.player;

public enum UVMediaType {
    UVMEDIA_TYPE_M3U8(1),

    UVMEDIA_TYPE_MP4(2), ;

    private UVMediaType(int val) {
        value = val;
    }

    private int value;
}
