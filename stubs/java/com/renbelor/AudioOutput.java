// Stand-in for the playback engine's audio track wrapper (no registry serves it).
package com.renbelor;

public class AudioOutput {
  public static class AudioTrackException extends Exception {
    public AudioTrackException(String message) {
      super(message);
    }
  }

  public static class PlaybackException extends Exception {
    public PlaybackException(String message) {
      super(message);
    }
  }
}
