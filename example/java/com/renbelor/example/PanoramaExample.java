/*
 * Plays a panoramic video end to end through the library's public classes, with Robolectric as the
 * Android host and its metadata retriever answering for the media file. The player controller and
 * the PanoRenderer meet through RenderHooks: when the renderer's Surface is ready it goes to the
 * controller, and each draw raises a counter. A hotspot and the watermark are registered and their
 * images uploaded before the loading overlay is shown. A player listener hides the overlay on
 * state 4. Time passes only by idling the main looper. The closing prints report state, position,
 * Surface, frames and hotspots, and then everything is released.
 */
package com.renbelor.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.Surface;
import android.widget.RelativeLayout;

import com.google.vrtoolkit.cardboard.sensors.HeadTracker;
import com.renbelor.HotspotManager;
import com.renbelor.LoadingOverlay;
import com.renbelor.MediaRendererBuilder;
import com.renbelor.PanoRenderer;
import com.renbelor.PlayerController;
import com.renbelor.R;
import com.renbelor.RenderHooks;
import com.renbelor.jniutovr.JniRenbeLorLib;
import com.renbelor.player.UVHotspot;
import com.renbelor.view.FocusView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;

/**
 * An app's use of the library, run under Robolectric as the Android host. It prints what happens;
 * it checks nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class PanoramaExample {
  /**
   * Moves the main looper's clock forward by ms and runs the tasks that fall due; waitMs(0) runs
   * only the tasks already posted.
   */
  static void waitMs(long ms) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
  }

  @Test
  public void playPanorama() throws Exception {
    Context context = RuntimeEnvironment.getApplication();

    // The host's part: a media file, and what the device's retriever reports for it.
    File media = new File(context.getFilesDir(), "pano.mp4");
    // The file needs to exist at the path; what the retriever reports comes from the addMetadata
    // calls below, keyed by that same path.
    try (FileOutputStream out = new FileOutputStream(media)) {
      out.write(new byte[1024]);
    }
    String path = media.getPath();
    ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "video/mp4");
    // 120000 ms is a two-minute video; the width and height below give a 2:1 frame of 3840 by
    // 1920.
    ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "120000");
    ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "3840");
    ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1920");
    ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");

    final RelativeLayout screen = new RelativeLayout(context);
    final LoadingOverlay overlay = new LoadingOverlay();
    final PlayerController controller = new PlayerController(new MediaRendererBuilder(path));
    // Registered before resetPlayer and play run, so the listener is in place for the state
    // changes they cause.
    controller.addPlayerListener(new PlayerController.PlayerStateListener() {
      @Override public void onStateChanged(boolean playing, int state) {
        System.out.println("player state: " + state + (playing ? " (playing)" : ""));
        // State 4 is the one on which the listener hides the overlay, with no delay.
        if (state == 4) {
          overlay.hide(0);
        }
      }
      @Override public void onVideoSizeChanged(int width, int height, int rotation, float ratio, String mimeType) {
        System.out.println("video size: " + width + "x" + height + " " + mimeType);
      }
      @Override public void onError(Exception e) {
        System.out.println("player error: " + e);
      }
    });

    // A one-element array, because the anonymous hooks may only capture effectively final locals
    // yet need to increment the count.
    final int[] framesDrawn = {0};
    PanoRenderer renderer = new PanoRenderer(new RenderHooks() {
      @Override protected void onSurfaceReady(Surface surface) {
        System.out.println("renderer surface: " + surface);
        // Hands the renderer's Surface to the player. PanoRendererTest shows that this hook also
        // fires when a render-model change rebuilds the Surface.
        controller.setSurface(surface);
      }
      @Override protected void onBeforeFrame() {}
      @Override protected void onAfterDraw() { framesDrawn[0]++; }
    }, new HeadTracker(), 0f, 0f, 90f, 1, context.getCacheDir().getPath());

    // The GL thread creates the surface.
    renderer.onSurfaceCreated(null, null);
    // Called directly with null GL arguments; 1920 by 1080 is the drawing size.
    renderer.onSurfaceChanged(null, 1920, 1080);

    HotspotManager hotspots = new HotspotManager(context);
    // A type 1 hotspot at pan 30 and tilt -5, distance 1, 64 by 64, no rotation, scale 1, visible,
    // not fixed on screen and clickable, with the two loading frames as its normal and selected
    // images.
    hotspots.addHotspots(Collections.singletonList(new UVHotspot("door", R.drawable.loading_frame1,
        R.drawable.loading_frame2, 1, 30f, -5f, 1f, 64f, 64f, 0f, 0f, 0f, 1f, true, false, true)));
    // Adds the type-2 hotspot named waterMark to this manager unless the app's package is the
    // excluded one, as HotspotManagerTest checks.
    overlay.addWaterMark(context, hotspots);
    // Sends the queued images to the native renderer; afterwards the manager holds none pending.
    hotspots.uploadImages();

    // The overlay is attached to screen before the player resets, so the first print shows it up
    // and the second shows whether the posted work hid it.
    overlay.showOverlay(screen, true, context, 1f);
    System.out.println("loading overlay showing: " + overlay.isShowing());
    controller.resetPlayer();
    waitMs(0);
    System.out.println("loading overlay showing: " + overlay.isShowing());

    FocusView focus = new FocusView(context);
    focus.setMode(FocusView.MODE_ANIMATING);

    controller.play();
    // 1500 ms of looper time for playback to start before the seek to 30000 ms, that is 30 s.
    waitMs(1500);
    controller.seekToPosition(30000);
    // Each round signals a new frame and then draws, so onAfterDraw raises framesDrawn once per
    // draw.
    for (int i = 0; i < 3; i++) {
      renderer.onFrameAvailable(null);
      renderer.onDrawFrame(null);
    }
    waitMs(500);

    System.out.println("state: " + controller.getPlaybackState() + ", playing: " + controller.isPlaying());
    System.out.println("duration: " + controller.getDuration() + " ms, position: " + controller.getCurrentPosition() + " ms");
    System.out.println("surface at the player: " + controller.getSurface() + ", frames drawn: " + framesDrawn[0]);
    StringBuilder ids = new StringBuilder();
    for (UVHotspot hotspot : hotspots.getHotspots()) {
      ids.append(' ').append(hotspot.getID()).append("(type ").append(hotspot.getType()).append(')');
    }
    // hasHotspot asks the native renderer, not the manager, whether any hotspot is registered
    // there.
    System.out.println("hotspots registered:" + ids + ", native renderer has hotspots: " + JniRenbeLorLib.hasHotspot());
    System.out.println("focus view mode: " + focus.getMode() + ", renderer " + renderer.getVersion());

    // The player goes first, then the hotspots, then the overlay, which removeOverlay takes out of
    // screen.
    controller.release();
    hotspots.release();
    overlay.removeOverlay(screen, context);
  }
}
