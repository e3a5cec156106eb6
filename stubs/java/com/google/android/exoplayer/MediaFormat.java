// Stand-in for the playback engine's track format (no registry serves this one).
package com.google.android.exoplayer;

/**
 * Sizes are in pixels, the duration in ms (-1 unknown).
 */
public class MediaFormat {
  public final String mimeType;
  public final int width;
  public final int height;
  public final long duration;

  public MediaFormat(String mimeType, int width, int height, long duration) {
    this.mimeType = mimeType;
    this.width = width;
    this.height = height;
    this.duration = duration;
  }
}
