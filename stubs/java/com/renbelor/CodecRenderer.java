// Stand-in for the playback engine's decoding renderer (no registry serves it).
package com.renbelor;

import android.media.MediaCodec;
import android.os.Handler;

import com.google.android.exoplayer.MediaFormat;

public class CodecRenderer extends MediaRenderer {
  /**
   * This stub raises none of these events, as no decoder is ever created.
   */
  public interface EventListener {
    void onDecoderError(DecoderException e);

    void onCryptoError(MediaCodec.CryptoException e);

    void onDecoderReady(String decoderName, long initializedTimestampMs, long initializationDurationMs);
  }

  public static class DecoderException extends Exception {
    public DecoderException(String message) {
      super(message);
    }
  }

  public final CodecStats codecStats = new CodecStats();
  protected final Handler handler;

  public CodecRenderer(Handler handler, MediaFormat... formats) {
    super(formats);
    this.handler = handler;
  }
}
