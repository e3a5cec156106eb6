/*
 * Wraps a PlaybackEngine with four renderer slots and turns its callbacks, and those of its
 * renderers, loaders and bandwidth estimator, into calls on optional listeners. It keeps its own
 * state (idle, resetting, ready) beside the engine's and merges the two in getPlaybackState.
 * notifyStateChanged reports the merged value only when it or playWhenReady changes. resetPlayer
 * hands the controller to a LifecycleListener, and prepareTracks installs the renderers, after
 * which the stored surface reaches the video renderer. As the track-type checks below use them,
 * slot 0 is video, 1 audio, 2 cues and 3 metadata.
 */
package com.renbelor;

import android.media.MediaCodec;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.google.android.exoplayer.MediaFormat;
import com.renbelor.model.UVLevelSourceItem;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 对ExoPlayer-lib的总封装控制
 */
public class PlayerController
    implements VideoCodecRenderer.EventListener, ChunkLoader.EventListener, RangeChunkSource.EventListener,
    DrmSessionHandler.EventListener, ExtractorLoader.EventListener, MetadataOutputRenderer.EventListener,
    PlaybackInfoProvider, BandwidthEstimator.EventListener, PlaybackEngine.Listener,
    TextOutputRenderer.EventListener, AudioCodecRenderer.EventListener {
  /**
   * Last state and playWhenReady sent to state listeners; notifyStateChanged compares against
   * these to skip repeats.
   */
  private int lastPlaybackState;
  /**
   * Public state values; getPlaybackState returns 2 both while resetting and while ready but the
   * engine still reports 1.
   */
  public static final int STATE_NONE = 0;
  public static final int STATE_IDLE = 1;
  public static final int STATE_RESETTING = 2;
  public static final int STATE_READY = 3;
  private final Handler handler;
  /**
   * Copy-on-write, so listeners can be added or removed while a callback loop iterates over them.
   */
  private final CopyOnWriteArrayList<PlayerStateListener> playerListeners;
  private final PlaybackEngine player;
  /**
   * Own state, one of the LOCAL_ values: prepareTracks sets it to ready, resetPlayer to resetting,
   * and errors and release to idle.
   */
  private int state;
  private boolean lastPlaying;
  private LifecycleListener lifecycleListener;
  private Surface surface;
  private VideoEventListener videoEventListener;
  private HotspotEventListener hotspotListener;
  public boolean isHotspotAvailable() {
    if (this.hotspotListener != null) {
      return this.hotspotListener.isAvailable();
    }
    return false;
  }
  
  public boolean isHotspotActive() {
    if (this.hotspotListener != null) {
      return this.hotspotListener.isActive();
    }
    return false;
  }
  
  /**
   * Both positions are narrowed to int before forwarding; nothing happens without a hotspot
   * listener.
   */
  public void notifyHotspot(long paramLong1, long paramLong2, String type, UVLevelSourceItem levelInfo) {
    if (this.hotspotListener != null) {
      this.hotspotListener.onHotspotEvent((int)paramLong1, (int)paramLong2, type, levelInfo);
    }
  }

  private CueListener cueListener;

  private MetadataListener metadataListener;
  private ErrorListener errorListener;
  /**
   * Slot 0 renderer from prepareTracks; it is null before that and after a reset, and surface
   * messages are skipped while it is null.
   */
  private MediaRenderer videoRenderer;
  /**
   * Taken from the video renderer, or from slot 1 when slot 0 is not a CodecRenderer; exposed
   * through getCodecStats.
   */
  private CodecStats codecStats;
  private BandwidthEstimator bandwidthEstimator;
  /**
   * Last format reported for source 0; exposed through getFormat and cleared by resetPlayer.
   */
  private FormatInfo currentFormat;
  private boolean muted;
  /**
   * Index of the audio (type 1) track selected before muting, restored on unmute.
   */
  private int savedAudioTrack;
  private static final int LOCAL_IDLE = 1;
  private static final int LOCAL_RESETTING = 2;
  private static final int LOCAL_READY = 3;
  public static final int TRACK_COUNT = 4;
  
  public interface HotspotEventListener {
    void onHotspotEvent(int paramInt1, int paramInt2, String type, UVLevelSourceItem levelInfo);
    
    boolean isAvailable();
    
    boolean isActive();
  }
  
  public PlayerController() {
    this(null);
  }
  
  public interface MetadataListener {
    void onMetadata(List metadata);
  }
  
  public interface PlayerStateListener {
    void onStateChanged(boolean playWhenReady, int playbackState);
    
    void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio, String mimeType);
    
    void onError(Exception e);
  }
  
  public interface LifecycleListener {
    void onDetached();
    
    void onAttached(PlayerController playerController);
  }
  
  public interface CueListener {
    void onCues(List subtitles);
  }
  
  public interface VideoEventListener {
    void onFramesDropped(int count, long elapsedMs);
    
    void onVideoFormatChanged(FormatInfo formatInfo, int trigger, long mediaTimeMs);
    
    void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate);
    
    void onLoadStarted(int sourceId, long length, int type, int trigger, FormatInfo formatInfo, long mediaStartTimeMs, long mediaEndTimeMs);
    
    void onLoadFinished(int sourceId, long bytesLoaded, int type, int trigger, FormatInfo formatInfo, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs);
    
    void onRangeChanged(int sourceId, AvailableRange range);
    
    void onAudioFormatChanged(FormatInfo formatInfo, int trigger, long mediaTimeMs);
    
    void onDecoderReady(String decoderName, long initializedTimestampMs, long initializationDurationMs);
  }
  
  public interface ErrorListener {
    void onPrepareError(Exception e);
    
    void onCryptoError(MediaCodec.CryptoException e);
    
    void onAudioTrackError(AudioOutput.AudioTrackException e);
    
    void onDecoderError(CodecRenderer.DecoderException e);
    
    void onDrmError(Exception e);
    
    void onLoadError(int sourceId, IOException e);
    
    void onAudioPlaybackError(AudioOutput.PlaybackException e);
  }
  
  /**
   * The engine gets TRACK_COUNT renderer slots, the ones prepareTracks fills.
   */
  public PlayerController(LifecycleListener lifecycleListener) {
    this.lifecycleListener = lifecycleListener;
    player = PlaybackEngine.Factory.newInstance(TRACK_COUNT, 1000, 5000);
    player.addListener(this);
    handler = new Handler();
    playerListeners = new CopyOnWriteArrayList();
    lastPlaybackState = LOCAL_IDLE;
    state = LOCAL_IDLE;
    // Starts with type 2 deselected, so onCues forwards nothing until a caller selects a cue
    // track.
    player.setSelectedTrack(2, -1);
  }
  
  public void setHotspotListener(HotspotEventListener hotspotListener)
  {
      this.hotspotListener = hotspotListener;
    }
  
  public void addPlayerListener(PlayerStateListener listener) {
    playerListeners.add(listener);
  }
  
  public void removePlayerListener(PlayerStateListener listener) {
    playerListeners.remove(listener);
  }
  
  public void setErrorListener(ErrorListener eventListener) {
    errorListener = eventListener;
  }
  
  public void setVideoEventListener(VideoEventListener eventListener) {
    videoEventListener = eventListener;
  }
  
  public void setCueListener(CueListener cueListener) {
    this.cueListener = cueListener;
  }
  
  public void setMetadataListener(MetadataListener metadataListener) {
    this.metadataListener = metadataListener;
  }
  
  /**
   * The surface is stored even when no renderer exists yet; prepareTracks sends it later.
   */
  public void setSurface(Surface surface) {
    this.surface = surface;
    setSurfaceInternal(false);
  }
  
  public Surface getSurface() {
    return surface;
  }
  
  /**
   * Sends null through blockingSendMessage rather than sendMessage, which setSurface uses.
   */
  public void clearSurface() {
    surface = null;
    setSurfaceInternal(true);
  }
  
  /**
   * Returns the engine's track count for the given type, not a type.
   */
  public int getTrackType(int trackType) {
    return player.getTrackCount(trackType);
  }
  
  public MediaFormat getTrackFormat(int trackType, int trackIndex) {
    return player.getTrackFormat(trackType, trackIndex);
  }
  
  public int getSelectedTrack(int trackType) {
    return player.getSelectedTrack(trackType);
  }
  
  /**
   * Deselecting type 2 (an index below 0) also sends an empty cue list, so listeners can clear the
   * cues they show.
   */
  public void setSelectedTrack(int trackType, int trackIndex) {
    player.setSelectedTrack(trackType, trackIndex);
    if ((trackType == 2) && (trackIndex < 0) && (cueListener != null)) {
      cueListener.onCues(Collections.emptyList());
    }
  }
  
  public boolean isMuted()
  {
    return muted;
  }
  
  /**
   * Only a change of value does anything. Example: with audio track 0 selected, muting saves 0 and
   * selects -1; unmuting selects 0 again. An audio track selected another way while muted is
   * replaced on unmute.
   */
  public void setMuted(boolean muted)
  {
    if (this.muted == muted) {
      return;
    }
    this.muted = muted;
    if (muted) {
      savedAudioTrack = getSelectedTrack(1);
      setSelectedTrack(1, -1);
    } else {
      setSelectedTrack(1, savedAudioTrack);
    }
  }
  
  /**
   * Resets at once, so the new listener, which must be non-null, gets onDetached and then
   * onAttached immediately.
   */
  public void setLifecycleListener(LifecycleListener lifecycleListener) {
    this.lifecycleListener = lifecycleListener;
    resetPlayer();
  }
  
  /**
   * Requires a non-null lifecycleListener, which the no-argument constructor does not provide. The
   * engine is stopped only if it was prepared. The listener gets onDetached before the renderer
   * fields are cleared and onAttached after state 2 has been reported.
   */
  public void resetPlayer() {
    if (state == LOCAL_READY) {
      player.stop();
    }
    lifecycleListener.onDetached();
    currentFormat = null;
    videoRenderer = null;
    state = LOCAL_RESETTING;
    notifyStateChanged();
    lifecycleListener.onAttached(this);
  }
  
  /**
   * trackRenderers needs at least TRACK_COUNT slots. Empty slots get an EmptyRenderer, so the
   * engine always receives TRACK_COUNT renderers.
   */
  void prepareTracks(MediaRenderer[] trackRenderers, BandwidthEstimator bandwidthEstimator) {
    for (int i = 0; i < TRACK_COUNT; i++) {
      if (trackRenderers[i] == null) {
        trackRenderers[i] = new EmptyRenderer();
      }
    }
    // Slot 0 is treated as the video renderer; codec stats come from it, else from slot 1, else
    // null.
    videoRenderer = trackRenderers[0];
    codecStats = ((videoRenderer instanceof CodecRenderer) ? 
      ((CodecRenderer)videoRenderer).codecStats : 
      ((trackRenderers[1] instanceof CodecRenderer) ? ((CodecRenderer)trackRenderers[1]).codecStats : null));
    
    this.bandwidthEstimator = bandwidthEstimator;
    // Sent before prepare so a surface set while videoRenderer was null now reaches the renderer.
    setSurfaceInternal(false);
    player.prepare(trackRenderers);
    state = LOCAL_READY;
  }
  
  /**
   * The error listener gets onPrepareError and each state listener gets onError; then the state
   * falls back to idle and is reported.
   */
  void notifyError(Exception e) {
    if (errorListener != null) {
      errorListener.onPrepareError(e);
    }
    for (PlayerStateListener listener : playerListeners) {
      listener.onError(e);
    }
    state = LOCAL_IDLE;
    notifyStateChanged();
  }
  
  public void setPlayWhenReady(boolean playWhenReady) {
    player.setPlayWhenReady(playWhenReady);
  }
  
  public void seekTo(long positionMs) {
    player.seekTo(positionMs);
  }
  
  public void release() {
    if (lifecycleListener != null) {
      lifecycleListener.onDetached();
    }
    state = LOCAL_IDLE;
    surface = null;
    if (player != null) {
      player.release();
    }
  }
  
  /**
   * Merges the two states. Example: right after prepareTracks the engine may still report 1, and
   * this returns 2. While resetting it returns 2 without asking the engine.
   */
  public int getPlaybackState() {
    if (state == LOCAL_RESETTING) {
      return 2;
    }
    int n = player.getPlaybackState();
    if ((state == LOCAL_READY) && (n == 1)) {
      return 2;
    }
    return n;
  }
  
  Looper getLooper()
  {
    return player.getPlaybackLooper();
  }
  
  Handler getHandler() {
    return handler;
  }
  
  @Override
  public FormatInfo getFormat() {
    return currentFormat;
  }
  
  @Override
  public BandwidthEstimator getBandwidthEstimator() {
    return bandwidthEstimator;
  }
  
  @Override
  public CodecStats getCodecStats() {
    return codecStats;
  }
  
  @Override
  public void onStateChanged(boolean playWhenReady, int playbackState) {
    notifyStateChanged();
  }
  
  /**
   * Moves to idle and informs state listeners directly, without going through notifyStateChanged.
   */
  @Override
  public void onPlayerError(PlayerException e) {
    state = LOCAL_IDLE;
    for (PlayerStateListener listener : playerListeners) {
      listener.onError(e);
    }
  }
  
  /**
   * The MIME type passed on is that of the selected type 0 track's format, or null when that
   * format is missing.
   */
  @Override
  public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
    MediaFormat format = getTrackFormat(0, getSelectedTrack(0));
    String mimeType = null;
    if (format != null) {
      mimeType = format.mimeType;
    }
    for (PlayerStateListener listener : playerListeners) {
      listener.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio, mimeType);
    }
  }
  
  @Override
  public void onPlayWhenReadyCommitted() {}
  
  @Override
  public void onFramesDropped(int count, long elapsedMs) {
    if (videoEventListener != null) {
      videoEventListener.onFramesDropped(count, elapsedMs);
    }
  }

  @Override
  public void onDecoderError(CodecRenderer.DecoderException decoderException) {
    if (errorListener != null)
      errorListener.onDecoderError(decoderException);
  }
  
  @Override
  public void onKeysReady() {}
  
  @Override
  public void onSurfaceDrawn(Surface surface) {}
  
  @Override
  public void onAudioPlaybackError(AudioOutput.PlaybackException exception) {
    if (errorListener != null)
      errorListener.onAudioPlaybackError(exception);
  }
  
  @Override
  public void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate) {
    if (videoEventListener != null) {
      videoEventListener.onBandwidthSample(elapsedMs, bytes, bitrateEstimate);
    }
  }

  @Override
  public void onFormatChanged(int sourceId, FormatInfo format, int trigger, long mediaTimeMs) {
    if (videoEventListener == null) {
      return;
    }
    // currentFormat is updated only here, so getFormat stays null while no video event listener is
    // set. Source 0 goes to the video callback, 1 to the audio one, and any other source is
    // dropped.
    if (sourceId == 0) {
      currentFormat = format;
      videoEventListener.onVideoFormatChanged(format, trigger, mediaTimeMs);
    } else if (sourceId == 1) {
      videoEventListener.onAudioFormatChanged(format, trigger, mediaTimeMs);
    }
  }

  @Override
  public void onDrmError(Exception e) {
    if (errorListener != null)
      errorListener.onDrmError(e);
  }
  
  @Override
  public void onAudioTrackError(AudioOutput.AudioTrackException exception)
  {
    if (errorListener != null)
      errorListener.onAudioTrackError(exception);
  }
  
  @Override
  public void onCryptoError(MediaCodec.CryptoException cryptoException)
  {
    if (errorListener != null) {
      errorListener.onCryptoError(cryptoException);
    }
  }
  @Override
  public void onBufferUnderrun(int rendererIndex, long bytesLoaded, long mediaStartTimeMs) {}
  @Override
  public void onDecoderReady(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
    if (videoEventListener != null) {
      videoEventListener.onDecoderReady(decoderName, initializedTimestampMs, initializationDurationMs);
    }
  }
  
  @Override
  public void onLoadError(int sourceId, IOException e) {
    if (errorListener != null) {
      errorListener.onLoadError(sourceId, e);
    }
  }
  
  @Override
  public void onCues(List subtitles) {
    // Cues pass only while a type 2 track is selected.
    if ((cueListener != null) && (getSelectedTrack(2) != -1)) {
      cueListener.onCues(subtitles);
    }
  }
  
  public void notifyMetadata(List metadata) {
    // Metadata passes only while a type 3 track is selected.
    if ((metadataListener != null) && (getSelectedTrack(3) != -1)) {
      metadataListener.onMetadata(metadata);
    }
  }
  
  @Override
  public void onRangeChanged(int sourceId, AvailableRange range) {
    if (videoEventListener != null)
      videoEventListener.onRangeChanged(sourceId, range);
  }
  
  @Override
  public void onLoadStarted(int sourceId, long length, int type, int trigger, FormatInfo formatInfo, long mediaStartTimeMs, long mediaEndTimeMs) {
    if (videoEventListener != null) {
      videoEventListener.onLoadStarted(sourceId, length, type, trigger, formatInfo, mediaStartTimeMs, mediaEndTimeMs);
    }
  }
  
  @Override
  public void onLoadFinished(int sourceId, long bytesLoaded, int type, int trigger, FormatInfo formatInfo, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs) {
    if (videoEventListener != null) {
      videoEventListener.onLoadFinished(sourceId, bytesLoaded, type, trigger, formatInfo, mediaStartTimeMs, mediaEndTimeMs, elapsedRealtimeMs, loadDurationMs);
    }
  }
  
  @Override
  public void onLoadCanceled(int sourceId, long bytesLoaded) {}
  
  @Override
  public void onUpstreamDropped(int sourceId, long mediaStartTimeMs, long mediaEndTimeMs) {}
  
  /**
   * Example: the engine moves from 2 to 3 with playWhenReady unchanged, so listeners get (playing,
   * 3) once; a later call with the same pair sends nothing.
   */
  private void notifyStateChanged() {
    boolean playing = player.getPlayWhenReady();
    int n = getPlaybackState();
    if ((lastPlaying != playing) || (lastPlaybackState != n)) {
      for (PlayerStateListener listener : playerListeners)
        listener.onStateChanged(playing, n);
      lastPlaying = playing;
      lastPlaybackState = n;
    }
  }
  
  /**
   * Message 1 carries the surface to the video renderer. Nothing is sent before prepareTracks or
   * after a reset has nulled videoRenderer.
   */
  private void setSurfaceInternal(boolean blocking) {
    if (videoRenderer == null) {
      return;
    }
    if (blocking) {
      player.blockingSendMessage(videoRenderer, 1, surface);
    } else {
      player.sendMessage(videoRenderer, 1, surface);
    }
  }
  
  public int getRendererCount()
  {
    return TRACK_COUNT;
  }

  public int getBufferingPercentage() {
    return player.getBufferedPercentage();
  }

  public boolean isPlayingNow() {
    return player.getPlayWhenReady();
  }

  public void play() {
    player.setPlayWhenReady(true);
  }

  public void stop() {
    player.stop();
  }

  public void pause() {
    player.setPlayWhenReady(false);
  }

  public void seekToPosition(int pos) {
    // Clamps pos to the range 0 to duration, and an unknown duration (-1) seeks to 0. Example:
    // with duration 60000, pos 75000 seeks to 60000 and pos -5 seeks to 0.
    long l = player.getDuration() == -1L ? 0L : Math.min(Math.max(0, pos), getDuration());
    player.seekTo(l);
  }

  public int getBufferedPercent() {
    return player.getBufferedPercentage();
  }

  public long getDuration() {
    // Reports 0 for an unknown duration (-1).
    return player.getDuration() == -1L ? 0L : (int)player.getDuration();
  }

  /**
   * Reads 0 while the duration is unknown.
   */
  @Override
  public long getCurrentPosition() { return player.getDuration() == -1L ? 0L : player.getCurrentPosition(); }

  public long getBufferedPositionMs() {
    return player.getBufferedPosition();
  }

  public boolean isPlaying() {
    return player.getPlayWhenReady();
  }
  /**
   * Engine metadata arrives as an Object and is cast to List, so a non-List value throws
   * ClassCastException.
   */
  @Override
  public void onMetadata(Object o) { notifyMetadata((List)o); }
}
