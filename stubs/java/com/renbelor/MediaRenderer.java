// Stand-in for the playback engine's renderer base (no registry serves it).
package com.renbelor;

import com.google.android.exoplayer.MediaFormat;

/**
 * Holds the formats of its tracks and receives the engine's messages. The engine keeps selected
 * false while the renderer's track is deselected (-1).
 */
public class MediaRenderer {
  private final MediaFormat[] formats;
  boolean selected = true;

  public MediaRenderer(MediaFormat... formats) {
    this.formats = formats;
  }

  public int getTrackCount() {
    return formats.length;
  }

  public MediaFormat getFormat(int track) {
    return formats[track];
  }

  protected void handleMessage(int messageType, Object message) {
  }
}
