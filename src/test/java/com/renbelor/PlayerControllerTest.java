package com.renbelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaMetadataRetriever;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerControllerTest {
  static final String PATH = "/sdcard/pano.mp4";

  static final List<Integer> states = new ArrayList<Integer>();

  static PlayerController.PlayerStateListener recorder() {
    return new PlayerController.PlayerStateListener() {
      @Override public void onStateChanged(boolean playing, int state) { states.add(state); }
      @Override public void onVideoSizeChanged(int w, int h, int r, float ratio, String mime) {}
      @Override public void onError(Exception e) {}
    };
  }

  static void media(String path, long durationMs) {
    ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "video/mp4");
    ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + durationMs);
    ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "3840");
    ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1920");
  }

  static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void playsAMediaFileFromTheBuilder() {
    states.clear();
    media(PATH, 60000);
    PlayerController controller = new PlayerController(new MediaRendererBuilder(PATH));
    controller.addPlayerListener(recorder());
    controller.resetPlayer();
    idle();
    assertEquals(4, (int) states.get(states.size() - 1));

    controller.play();
    idle();
    assertTrue(controller.isPlaying());

    controller.seekToPosition(90000);
    assertEquals(60000, controller.getCurrentPosition());
  }
}
