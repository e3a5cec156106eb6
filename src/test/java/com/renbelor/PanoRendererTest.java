/*
 * Drives PanoRenderer by calling its GL callbacks directly with null arguments, counting the
 * RenderHooks calls and the Surfaces it hands out. One test walks through frames, a picture model
 * with a failing and then a readable image, a refused model, and a head tracker with no reading.
 * The other test checks that the setters and delta setters read back.
 */
package com.renbelor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.Surface;

import com.google.vrtoolkit.cardboard.sensors.HeadTracker;
import com.renbelor.jniutovr.JniRenbeLorLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PanoRendererTest {
  /**
   * Every Surface passed to onSurfaceReady, in order, so the tests can count and compare them.
   */
  final List<Surface> surfaces = new ArrayList<Surface>();
  int beforeFrame;
  int afterDraw;

  final RenderHooks hooks = new RenderHooks() {
    @Override protected void onSurfaceReady(Surface surface) { surfaces.add(surface); }
    @Override protected void onBeforeFrame() { beforeFrame++; }
    @Override protected void onAfterDraw() { afterDraw++; }
  };

  /** A tracker that never has a reading, counting its restarts. */
  static class SilentTracker extends HeadTracker {
    /**
     * Raised in place of starting real tracking, so the test sees how often the renderer restarts
     * the tracker.
     */
    int restarts;
    @Override public void startTracking() { restarts++; }
    /**
     * Leaves the matrix untouched, so the renderer never gets a head reading.
     */
    @Override public void getLastHeadView(float[] m, int offset) {}
  }

  @Test
  public void drawsVideoFramesPicturesAndRebuildsOnModelChange() throws Exception {
    SilentTracker tracker = new SilentTracker();
    PanoRenderer renderer = new PanoRenderer(hooks, tracker, 10f, 20f, 90f, 1, null);
    // Set on the native side before the surface is created.
    JniRenbeLorLib.setGyroEnabled(false);
    renderer.onSurfaceCreated(null, null);
    assertEquals(1, surfaces.size());
    assertArrayEquals(new float[] {10f, 20f, 90f},
        new float[] {renderer.getPan(), renderer.getTilt(), renderer.getFov()}, 0f);

    renderer.onFrameAvailable(null);
    renderer.onDrawFrame(null);
    renderer.onDrawFrame(null);
    // onBeforeFrame ran only for the draw after onFrameAvailable, while onAfterDraw ran for both
    // draws.
    assertEquals(1, beforeFrame);
    assertEquals(2, afterDraw);

    // A picture model: the change rebuilds the Surface on the next draw.
    assertEquals(0, renderer.setRenderModel(0));
    // Makes Robolectric's BitmapFactory return null for data it cannot decode, here a file that
    // does not exist yet.
    ShadowBitmapFactory.setAllowInvalidImageData(false);
    File picture = new File(System.getProperty("java.io.tmpdir"), "pano-" + System.nanoTime() + ".png");
    renderer.setPicturePath(picture.getPath());
    renderer.onDrawFrame(null);
    assertEquals(2, surfaces.size());
    assertNotSame(surfaces.get(0), surfaces.get(1));
    // The picture model brought a new Surface on the next draw, but the missing file could not be
    // shown.
    assertFalse(NativeProbe.pictureShown());

    // The failed decode is not retried; a path set again is.
    try (InputStream png = EmbeddedPngImage.class.getResourceAsStream("watermark.png")) {
      Files.copy(png, picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
    renderer.onDrawFrame(null);
    // The file now holds a valid PNG, but the same path is not tried again until setPicturePath is
    // called.
    assertFalse(NativeProbe.pictureShown());
    renderer.setPicturePath(picture.getPath());
    renderer.onDrawFrame(null);
    assertTrue(NativeProbe.pictureShown());

    // A refused model keeps the last accepted one (0, a picture) for the next create.
    assertEquals(-1, renderer.setRenderModel(-1));
    renderer.onSurfaceCreated(null, null);
    assertFalse(JniRenbeLorLib.isVideo());
    // Creating again still uses model 0, so the native side is not in video mode, and a third
    // Surface is handed out.
    assertEquals(3, surfaces.size());

    // No head reading yet: the tracker is restarted once within 1500 ms.
    renderer.setGyroEnabled(true);
    renderer.onDrawFrame(null);
    renderer.onDrawFrame(null);
    // Two draws with no reading lead to exactly one restart of the tracker.
    assertEquals(1, tracker.restarts);
  }

  @Test
  public void viewControlsReadBack() {
    PanoRenderer renderer = new PanoRenderer(hooks, new HeadTracker(), 0f, 0f, 60f, 1, null);
    renderer.onSurfaceCreated(null, null);
    renderer.setPan(30f);
    renderer.setDeltaPan(5f);
    renderer.setTilt(-10f);
    renderer.setDeltaTilt(-2f);
    renderer.setFov(70f);
    renderer.setDeltaFov(5f);
    // Each delta adds to the value just set: 30 plus 5 is 35, -10 plus -2 is -12, and 70 plus 5 is
    // 75.
    assertArrayEquals(new float[] {35f, -12f, 75f},
        new float[] {renderer.getPan(), renderer.getTilt(), renderer.getFov()}, 0f);

    renderer.setGyroEnabled(true);
    renderer.setDualScreenEnabled(true);
    assertTrue(renderer.isGyroEnabled() && renderer.isDualScreenEnabled());
    renderer.setGyroEnabled(false);
    renderer.setDualScreenEnabled(false);
    assertFalse(renderer.isGyroEnabled() || renderer.isDualScreenEnabled());
    assertFalse(renderer.getVersion().isEmpty());
  }
}
