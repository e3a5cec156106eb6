// Stand-in for the playback engine that PlayerController drives (no registry serves it).
package com.renbelor;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer.MediaFormat;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * States: 1 idle, 2 preparing, 3 buffering, 4 ready, 5 ended. Listeners are told through a
 * Handler on the creating thread's looper. Positions and durations are in ms.
 */
public class PlaybackEngine {
  public interface Listener {
    void onStateChanged(boolean playWhenReady, int state);

    void onPlayWhenReadyCommitted();

    void onPlayerError(PlayerException error);
  }

  public static final class Factory {
    /**
     * This stub ignores minBufferMs and minRebufferMs, since it never buffers.
     */
    public static PlaybackEngine newInstance(int rendererCount, int minBufferMs, int minRebufferMs) {
      return new PlaybackEngine(rendererCount);
    }
  }

  private final Looper looper = Looper.myLooper();
  private final Handler handler = new Handler(looper);
  private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<Listener>();
  private final int[] selectedTracks;
  private MediaRenderer[] renderers;
  private int state = 1;
  private boolean playWhenReady;
  private long position;
  private long positionClock;

  private PlaybackEngine(int rendererCount) {
    selectedTracks = new int[rendererCount];
  }

  public void addListener(Listener listener) {
    listeners.add(listener);
  }

  public void prepare(MediaRenderer... renderers) {
    this.renderers = renderers;
    for (int i = 0; i < renderers.length; i++) {
      renderers[i].selected = selectedTracks[i] != -1;
    }
    // This stub goes straight to ready (4) and never enters the preparing (2) or buffering (3)
    // state.
    setState(4);
  }

  public int getPlaybackState() {
    return state;
  }

  public void setPlayWhenReady(boolean playWhenReady) {
    if (this.playWhenReady == playWhenReady) {
      return;
    }
    seekTo(getCurrentPosition());
    this.playWhenReady = playWhenReady;
    notifyListeners(true);
  }

  public boolean getPlayWhenReady() {
    return playWhenReady;
  }

  public void seekTo(long positionMs) {
    position = positionMs;
    positionClock = SystemClock.elapsedRealtime();
  }

  /**
   * Advances with the clock while playing and ready, capped at the duration.
   */
  public long getCurrentPosition() {
    long current = position;
    if (playWhenReady && state == 4) {
      current += SystemClock.elapsedRealtime() - positionClock;
    }
    long duration = getDuration();
    // Reaching the duration only caps the position here: the state stays ready and never becomes
    // ended (5) in this stub.
    return duration == -1 ? current : Math.min(current, duration);
  }

  /**
   * The longest track duration of the renderers, -1 when unknown.
   */
  public long getDuration() {
    long duration = -1;
    if (renderers != null) {
      for (MediaRenderer renderer : renderers) {
        for (int t = 0; t < renderer.getTrackCount(); t++) {
          duration = Math.max(duration, renderer.getFormat(t).duration);
        }
      }
    }
    return duration;
  }

  /**
   * A local source is fully buffered.
   */
  public long getBufferedPosition() {
    return getDuration();
  }

  public int getBufferedPercentage() {
    return getDuration() == -1 ? 0 : 100;
  }

  public int getTrackCount(int rendererIndex) {
    return renderers == null ? 0 : renderers[rendererIndex].getTrackCount();
  }

  public MediaFormat getTrackFormat(int rendererIndex, int trackIndex) {
    return renderers[rendererIndex].getFormat(trackIndex);
  }

  public int getSelectedTrack(int rendererIndex) {
    return selectedTracks[rendererIndex];
  }

  public void setSelectedTrack(int rendererIndex, int trackIndex) {
    selectedTracks[rendererIndex] = trackIndex;
    if (renderers != null) {
      renderers[rendererIndex].selected = trackIndex != -1;
    }
  }

  /**
   * No playback thread here, so the renderer gets the message at once.
   */
  public void sendMessage(MediaRenderer renderer, int messageType, Object message) {
    renderer.handleMessage(messageType, message);
  }

  public void blockingSendMessage(MediaRenderer renderer, int messageType, Object message) {
    renderer.handleMessage(messageType, message);
  }

  public void stop() {
    setState(1);
  }

  public void release() {
    renderers = null;
    state = 1;
  }

  public Looper getPlaybackLooper() {
    return looper;
  }

  private void setState(int state) {
    seekTo(getCurrentPosition());
    this.state = state;
    notifyListeners(false);
  }

  private void notifyListeners(final boolean playWhenReadyChanged) {
    final boolean playing = playWhenReady;
    final int current = state;
    handler.post(new Runnable() {
      @Override
      public void run() {
        for (Listener listener : listeners) {
          listener.onStateChanged(playing, current);
          if (playWhenReadyChanged) {
            listener.onPlayWhenReadyCommitted();
          }
        }
      }
    });
  }
}
