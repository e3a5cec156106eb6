/*
 * Robolectric tests that drive PlayerController either through MediaRendererBuilder, which reads a
 * media file described by shadow metadata, or through a custom LifecycleListener that prepares its
 * own renderer. After each call that posts work, the main looper is run. The tests then check the
 * states reported to a PlayerStateListener, the position, duration and buffer getters, track
 * selection and muting, surface routing, and that engine events reach only the listeners that are
 * set. Proxy listeners and the size and error callbacks all append to one shared calls list, so a
 * test can check both which callbacks ran and their order.
 */
package com.renbelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.Surface;

import com.google.android.exoplayer.MediaFormat;
import com.renbelor.model.UVLevelSourceItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerControllerTest {
  /**
   * Metadata for this path, with a 60000 ms duration, is registered again before each test in
   * clear().
   */
  static final String PATH = "/sdcard/pano.mp4";

  /**
   * Static so that the static recording proxies can write to it, which means it survives between
   * tests; clear() empties it before each one.
   */
  static final List<String> calls = new ArrayList<String>();
  /**
   * Holds only the int state from onStateChanged, in arrival order; JUnit builds a new test
   * instance per test, so it starts empty.
   */
  final List<Integer> states = new ArrayList<Integer>();

  /** Records each call's method name, followed by its first argument when that is an int. */
  @SuppressWarnings("unchecked")
  static <T> T recording(Class<T> type) {
    // Any interface method can be recorded this way, but the handler returns null, so it fits
    // methods that return void or an object; a primitive return type would fail on unboxing.
    return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
      // args is null for a method with no parameters. For example, onFramesDropped(3, 10) is
      // logged as "onFramesDropped 3", while onDecoderReady("c2.decoder", 1, 2) is logged with no
      // number because its first argument is a String.
      calls.add(method.getName() + (args != null && args[0] instanceof Integer ? " " + args[0] : ""));
      return null;
    });
  }

  /**
   * Size changes and errors go into calls rather than states, so their order relative to the proxy
   * calls can be checked.
   */
  PlayerController.PlayerStateListener stateRecorder() {
    return new PlayerController.PlayerStateListener() {
      @Override public void onStateChanged(boolean playing, int state) { states.add(state); }
      @Override public void onVideoSizeChanged(int w, int h, int r, float ratio, String mime) {
        calls.add("size " + w + "x" + h + " " + mime);
      }
      @Override public void onError(Exception e) { calls.add("onError"); }
    };
  }

  /**
   * A null duration leaves the duration key unset, which is how the test sets up a source of
   * unknown length; width and height are always set to 3840 and 1920.
   */
  static void media(String path, String durationMs) {
    ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "video/mp4");
    if (durationMs != null) {
      ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, durationMs);
    }
    ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "3840");
    ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1920");
  }

  /**
   * Runs the tasks that are due on the main looper without advancing its clock; idleFor is used
   * where playback time has to pass.
   */
  static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * The listener is added before resetPlayer so that the first state reports are caught.
   */
  PlayerController started(String path) {
    PlayerController controller = new PlayerController(new MediaRendererBuilder(path));
    controller.addPlayerListener(stateRecorder());
    controller.resetPlayer();
    idle();
    return controller;
  }

  @Before
  public void clear() {
    calls.clear();
    media(PATH, "60000");
  }

  @Test
  public void playsAMediaFileFromTheBuilder() {
    PlayerController controller = started(PATH);
    // State 4 is the ready state that preparation ends in, as the next test also shows.
    assertEquals(4, (int) states.get(states.size() - 1));

    controller.play();
    idle();
    assertTrue(controller.isPlaying());

    // A seek past the 60000 ms duration is clamped to the end.
    controller.seekToPosition(90000);
    assertEquals(60000, controller.getCurrentPosition());
  }

  @Test
  public void startReportsResettingThenReadyAndErrorsGoIdle() {
    final int[] detached = {0};
    // Subclasses the builder only to count onDetached calls.
    PlayerController controller = new PlayerController(new MediaRendererBuilder(PATH) {
      @Override public void onDetached() { detached[0]++; }
    });
    controller.addPlayerListener(stateRecorder());
    controller.resetPlayer();
    idle();
    // States arrive as 2 (resetting) and then 4 (ready), and nothing else is reported.
    assertEquals(Arrays.asList(2, 4), states);
    assertEquals(4, controller.getRendererCount());

    controller.release();
    // A single resetPlayer followed by release gives two onDetached calls, not one.
    assertEquals(2, detached[0]);
    assertEquals(1, controller.getPlaybackState());

    // No metadata is registered for this path, so preparation fails; the checks below run without
    // idle(), which shows the failure is reported synchronously.
    PlayerController missing = new PlayerController(new MediaRendererBuilder("/sdcard/missing.mp4"));
    missing.addPlayerListener(stateRecorder());
    missing.setErrorListener(recording(PlayerController.ErrorListener.class));
    missing.resetPlayer();
    // The error listener's onPrepareError comes before the state listener's onError; because both
    // write to calls, the list proves this order.
    assertEquals(Arrays.asList("onPrepareError", "onError"), calls);
    assertEquals(1, missing.getPlaybackState());
    assertEquals(1, (int) states.get(states.size() - 1));
  }

  @Test
  public void controlsPlaybackAndClampsSeeks() {
    PlayerController controller = started(PATH);
    // All of these values come from the 60000 ms metadata; a fully available local file reports
    // 100 percent buffered.
    assertEquals(60000, controller.getDuration());
    assertEquals(100, controller.getBufferingPercentage());
    assertEquals(100, controller.getBufferedPercent());
    assertEquals(60000, controller.getBufferedPositionMs());

    controller.seekTo(1000);
    controller.play();
    // Position follows the looper clock: seeking to 1000 and then 2500 ms of playing gives 1000 +
    // 2500 = 3500.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
    assertTrue(controller.isPlayingNow());
    assertEquals(3500, controller.getCurrentPosition());

    controller.pause();
    // While paused, time passes but the position stays at 3500.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
    assertFalse(controller.isPlaying());
    assertEquals(3500, controller.getCurrentPosition());

    // A negative seek is clamped to 0.
    controller.seekToPosition(-50);
    assertEquals(0, controller.getCurrentPosition());

    // Prepared, but the engine is stopped: reported as resetting.
    controller.stop();
    idle();
    assertEquals(2, (int) states.get(states.size() - 1));

    // Without a duration, getDuration and getBufferingPercentage both report 0, and a seek to 500
    // leaves the position at 0.
    media("/sdcard/live.mp4", null);
    PlayerController unknown = started("/sdcard/live.mp4");
    assertEquals(0, unknown.getDuration());
    assertEquals(0, unknown.getBufferingPercentage());
    unknown.seekToPosition(500);
    assertEquals(0, unknown.getCurrentPosition());
  }

  /** Prepares one video renderer and keeps it, so the test can see the surface it holds. */
  static class VideoOnly implements PlayerController.LifecycleListener {
    VideoCodecRenderer video;

    @Override public void onAttached(PlayerController controller) {
      // The controller acts as the renderer's event listener and supplies its handler; the format
      // gives the 3840x1920 size reported later.
      video = new VideoCodecRenderer(controller.getHandler(), controller, new MediaFormat("video/avc", 3840, 1920, 60000));
      // Renderer slots are indexed by track type; only slot 0, video, is filled, and the other
      // three are null.
      controller.prepareTracks(new MediaRenderer[] {video, null, null, null}, new BandwidthEstimator());
    }

    @Override public void onDetached() {}
  }

  @Test
  public void selectsTracksMutesAndRoutesSurfaceCuesAndMetadata() {
    VideoOnly builder = new VideoOnly();
    PlayerController controller = new PlayerController(builder);
    controller.addPlayerListener(stateRecorder());
    // The surface is set before resetPlayer, so it is handed to the video renderer during
    // preparation.
    Surface surface = new Surface(new SurfaceTexture(1));
    controller.setSurface(surface);
    controller.resetPlayer();
    idle();
    assertSame(surface, builder.video.getSurface());
    // Preparation produces exactly one size event, carrying the format's size and mime type.
    assertEquals(Collections.singletonList("size 3840x1920 video/avc"), calls);

    // Slot 0, which holds the video renderer, reports 1 and the empty audio slot reports 0.
    assertEquals(1, controller.getTrackType(0));
    assertEquals(0, controller.getTrackType(1));
    assertEquals("video/avc", controller.getTrackFormat(0, 0).mimeType);

    // Muting deselects the audio track (type 1); the video track and its surface stay.
    controller.setMuted(true);
    assertEquals(-1, controller.getSelectedTrack(1));
    assertEquals(0, controller.getSelectedTrack(0));
    assertSame(surface, builder.video.getSurface());
    // Muting again and deselecting video must not detach the surface: a surface set afterwards
    // still reaches the renderer.
    controller.setMuted(true);
    controller.setSelectedTrack(0, -1);
    Surface back = new Surface(new SurfaceTexture(2));
    controller.setSurface(back);
    idle();
    assertSame(back, builder.video.getSurface());
    // None of these selection or surface changes produced another size event.
    assertEquals(1, calls.size());
    controller.setSelectedTrack(0, 0);
    controller.setMuted(false);
    // Unmuting restores audio selection to track 0.
    assertEquals(0, controller.getSelectedTrack(1));

    // Emptied here so that only the cue and metadata callbacks are counted below.
    calls.clear();
    controller.setCueListener(recording(PlayerController.CueListener.class));
    controller.setMetadataListener(recording(PlayerController.MetadataListener.class));
    List cues = Collections.singletonList("cue");
    controller.onCues(cues);
    controller.onMetadata(cues);
    controller.setSelectedTrack(2, 0);
    controller.onCues(cues);
    controller.setSelectedTrack(2, -1);
    controller.setSelectedTrack(3, -1);
    controller.onMetadata(cues);
    // Of the cue and metadata events sent above, three reach the listeners, in this order.
    assertEquals(Arrays.asList("onMetadata", "onCues", "onCues"), calls);
  }

  @Test
  public void forwardsEventsOnlyToListenersThatAreSet() {
    // The controller is never prepared here, so each callback is called directly and the result
    // shows only how events are forwarded.
    PlayerController controller = new PlayerController(new MediaRendererBuilder(PATH));
    FormatInfo format = new FormatInfo();
    IOException error = new IOException();
    // The same events run twice, once before and once after the listeners are set.
    Runnable all = () -> {
      controller.onFramesDropped(3, 10);
      controller.onDecoderReady("c2.decoder", 1, 2);
      controller.onBandwidthSample(5, 6, 7);
      controller.onRangeChanged(1, new AvailableRange());
      controller.onLoadStarted(1, 2, 3, 4, format, 5, 6);
      controller.onLoadFinished(1, 2, 3, 4, format, 5, 6, 7, 8);
      // Source 0 is forwarded as onVideoFormatChanged and source 1 as onAudioFormatChanged.
      controller.onFormatChanged(0, format, 1, 2);
      controller.onFormatChanged(1, format, 1, 2);
      controller.onDecoderError(new CodecRenderer.DecoderException("decoder"));
      // A null crypto exception is still forwarded, as the expected onCryptoError entry shows.
      controller.onCryptoError(null);
      controller.onAudioTrackError(new AudioOutput.AudioTrackException("track"));
      controller.onAudioPlaybackError(new AudioOutput.PlaybackException("playback"));
      controller.onDrmError(error);
      controller.onLoadError(6, error);
    };
    all.run();
    assertTrue(calls.isEmpty());
    // With no listeners set, even the format from onFormatChanged is not kept.
    assertNull(controller.getFormat());

    controller.setVideoEventListener(recording(PlayerController.VideoEventListener.class));
    controller.setErrorListener(recording(PlayerController.ErrorListener.class));
    all.run();
    assertEquals(Arrays.asList("onFramesDropped 3", "onDecoderReady", "onBandwidthSample 5", "onRangeChanged 1",
        "onLoadStarted 1", "onLoadFinished 1", "onVideoFormatChanged", "onAudioFormatChanged", "onDecoderError",
        "onCryptoError", "onAudioTrackError", "onAudioPlaybackError", "onDrmError", "onLoadError 6"), calls);
    assertSame(format, controller.getFormat());

    // With no hotspot listener set, both queries answer false.
    assertFalse(controller.isHotspotAvailable());
    assertFalse(controller.isHotspotActive());
    final long[] seen = new long[2];
    controller.setHotspotListener(new PlayerController.HotspotEventListener() {
      @Override public void onHotspotEvent(int a, int b, String type, UVLevelSourceItem level) { seen[0] = a; seen[1] = b; }
      @Override public boolean isAvailable() { return true; }
      @Override public boolean isActive() { return true; }
    });
    assertTrue(controller.isHotspotAvailable());
    assertTrue(controller.isHotspotActive());
    // The listener's int parameter receives the low 32 bits of the long: 0x100000005 narrows to 5.
    controller.notifyHotspot(0x100000005L, 7, "spot", new UVLevelSourceItem(PATH, SourceLevel.SOURCE_LEVEL_HD));
    assertEquals(5, seen[0]);
    assertEquals(7, seen[1]);
  }
}
