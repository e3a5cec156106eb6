// Stand-in for the playback engine's video renderer (no registry serves it).
package com.renbelor;

import android.os.Handler;
import android.view.Surface;

import com.google.android.exoplayer.MediaFormat;

/**
 * Message 1 carries the Surface to draw on. It is always kept; a non-null one is reported, through
 * the handler, with the video size of the first format, but only while the track is selected.
 */
public class VideoCodecRenderer extends CodecRenderer {
  public interface EventListener extends CodecRenderer.EventListener {
    void onFramesDropped(int count, long elapsedMs);

    void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

    void onSurfaceDrawn(Surface surface);
  }

  private final EventListener listener;
  private Surface surface;

  public VideoCodecRenderer(Handler handler, EventListener listener, MediaFormat format) {
    super(handler, format);
    this.listener = listener;
  }

  public Surface getSurface() {
    return surface;
  }

  @Override
  protected void handleMessage(int messageType, Object message) {
    if (messageType != 1) {
      return;
    }
    surface = (Surface)message;
    if (surface == null || !selected) {
      return;
    }
    final Surface drawn = surface;
    final MediaFormat format = getFormat(0);
    handler.post(new Runnable() {
      @Override
      public void run() {
        listener.onVideoSizeChanged(format.width, format.height, 0, 1.0f);
        listener.onSurfaceDrawn(drawn);
      }
    });
  }
}
