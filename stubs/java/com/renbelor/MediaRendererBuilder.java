// Stand-in for the playback engine's renderer builder: builds renderers for a media file from what MediaMetadataRetriever reports.
package com.renbelor;

import android.media.MediaMetadataRetriever;

import com.google.android.exoplayer.MediaFormat;

import java.io.IOException;

/**
 * Start playback with new PlayerController(new MediaRendererBuilder(path)), then resetPlayer(),
 * setSurface(...) and play().
 */
public class MediaRendererBuilder implements PlayerController.LifecycleListener {
  private final String path;

  public MediaRendererBuilder(String path) {
    this.path = path;
  }

  /**
   * A source whose MIME type the retriever cannot tell is unreadable and reported as an error.
   */
  @Override
  public void onAttached(PlayerController controller) {
    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    MediaRenderer[] renderers = new MediaRenderer[PlayerController.TRACK_COUNT];
    try {
      retriever.setDataSource(path);
      String mimeType = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
      if (mimeType == null) {
        throw new IOException("Unreadable media source: " + path);
      }
      long duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
      int width = (int)parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
      int height = (int)parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
      renderers[0] = new VideoCodecRenderer(controller.getHandler(), controller,
          new MediaFormat(mimeType, width, height, duration));
      if ("yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO))) {
        renderers[1] = new AudioCodecRenderer(controller.getHandler(), new MediaFormat(mimeType, 0, 0, duration));
      }
    } catch (Exception e) {
      controller.notifyError(e);
      return;
    } finally {
      try {
        retriever.release();
      } catch (IOException ignored) {
      }
    }
    controller.prepareTracks(renderers, new BandwidthEstimator());
  }

  @Override
  public void onDetached() {
  }

  private static long parse(String value) {
    return value == null ? -1 : Long.parseLong(value);
  }
}
