// Stand-in for the playback engine's audio renderer (no registry serves it).
package com.renbelor;

import android.os.Handler;

import com.google.android.exoplayer.MediaFormat;

public class AudioCodecRenderer extends CodecRenderer {
  /**
   * This stub never raises any of these events.
   */
  public interface EventListener extends CodecRenderer.EventListener {
    void onAudioTrackError(AudioOutput.AudioTrackException e);

    void onAudioPlaybackError(AudioOutput.PlaybackException e);

    void onBufferUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs);
  }

  public AudioCodecRenderer(Handler handler, MediaFormat format) {
    super(handler, format);
  }
}
