/*
 * Exercises HotspotManager and LoadingOverlay against the native renderer, reading its side back
 * through NativeProbe. The manager keeps a Java list of hotspots and a queue of pending images,
 * and uploadImages sends the queue to the native side. Type-2 hotspots, the watermark, survive
 * removeHotspot and clearHotspots(false).
 */
package com.renbelor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renbelor.jniutovr.JniRenbeLorLib;
import com.renbelor.player.UVHotspot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HotspotManagerTest {
  final Context context = RuntimeEnvironment.getApplication();

  /**
   * Every call gives a hotspot at the origin with both loading frames as its images; only the id
   * and the type vary.
   */
  static UVHotspot hotspot(String id, int type) {
    return new UVHotspot(id, R.drawable.loading_frame1, R.drawable.loading_frame2, type,
        0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, true, false, true);
  }

  @Before
  public void freshRenderer() {
    // Creating again drops every native hotspot, so each test starts with none.
    JniRenbeLorLib.create(1, null);
  }

  @Test
  public void managesHotspotsAndTheirImages() {
    HotspotManager manager = new HotspotManager(context);
    manager.addHotspot(hotspot("a", 1));
    assertNotNull(NativeProbe.hotspotState("a"));
    // addHotspot registers the hotspot natively but queues no images, unlike addHotspots below.
    assertFalse(manager.hasImages());

    manager.addHotspots(Collections.singletonList(hotspot("b", 1)));
    assertTrue(manager.hasImages());
    Bitmap watermark = new EmbeddedPngImage().toBitmap();
    manager.addHotspot(hotspot("w", 2));
    manager.addImage("w", watermark, 2, 0);
    manager.uploadImages();
    assertFalse(manager.hasImages());
    // Uploading recycles the bitmap it was given, so that bitmap cannot be drawn again afterward.
    assertTrue(watermark.isRecycled());
    // b, built with two drawable ids, has two images natively; w has the one bitmap added for it.
    assertEquals(2, NativeProbe.hotspotState("b")[2]);
    assertEquals(1, NativeProbe.hotspotState("w")[2]);

    manager.updateHotspot("b", null, R.drawable.loading_frame1, 1, 0);
    // Only the second update, the one with loading_frame2, leaves an image pending.
    assertFalse(manager.hasImages());
    manager.updateHotspot("b", null, R.drawable.loading_frame2, 1, 0);
    assertTrue(manager.hasImages());
    manager.setHotspotVisible("b", false);
    // Index 0 of the probe's array is visibility.
    assertEquals(0, NativeProbe.hotspotState("b")[0]);

    manager.removeHotspot("b");
    manager.removeHotspot("w");
    assertFalse(manager.hasImages());
    assertNull(NativeProbe.hotspotState("b"));
    // Removing the type-2 hotspot leaves it in place both natively and in the list, which ends as
    // a then w.
    assertNotNull(NativeProbe.hotspotState("w"));
    assertEquals(2, manager.getHotspots().size());
    assertEquals("a", manager.getHotspots().get(0).getID());
    assertEquals("w", manager.getHotspots().get(1).getID());

    // A new create loses the native hotspots; refresh registers only the kept ones again.
    JniRenbeLorLib.create(1, null);
    // refreshHotspots registers the list again; b, already removed, does not come back.
    manager.refreshHotspots();
    assertNotNull(NativeProbe.hotspotState("a"));
    assertNotNull(NativeProbe.hotspotState("w"));
    assertNull(NativeProbe.hotspotState("b"));

    manager.addImage("w", new EmbeddedPngImage().toBitmap(), 2, 0);
    // false keeps the type-2 hotspot in the list along with its pending image, while the native
    // side is emptied.
    manager.clearHotspots(false);
    assertFalse(JniRenbeLorLib.hasHotspot());
    assertEquals(1, manager.getHotspots().size());
    assertEquals(2, manager.getHotspots().get(0).getType());
    assertTrue(manager.hasImages());
    // true drops the type-2 hotspot and the pending images as well.
    manager.clearHotspots(true);
    assertFalse(manager.hasHotspots());
    assertFalse(manager.hasImages());

    manager.addHotspots(Collections.singletonList(hotspot("c", 1)));
    // release also discards images that addHotspots queued and that were never uploaded.
    manager.release();
    assertFalse(manager.hasImages());
  }

  @Test
  public void showsHidesAndRemovesTheLoadingOverlay() {
    RelativeLayout parent = new RelativeLayout(context);
    LoadingOverlay overlay = new LoadingOverlay();
    // With false, nothing is added to the parent.
    overlay.showOverlay(parent, false, context, 1f);
    assertEquals(0, parent.getChildCount());

    overlay.showOverlay(parent, true, context, 2f);
    assertTrue(overlay.isShowing());
    // The overlay is a container at child 0 of the parent; the container's first child holds the
    // logo and, at index 1, a row with the spinner and the label.
    ViewGroup content = (ViewGroup) ((ViewGroup) parent.getChildAt(0)).getChildAt(0);
    ImageView logo = (ImageView) content.findViewById(R.id.load_icon);
    Bitmap logoBitmap = ((BitmapDrawable) logo.getDrawable()).getBitmap();
    // A scale of 2 doubles the logo PNG's 157 by 55 to 314 by 110.
    assertArrayEquals(new int[] {314, 110}, new int[] {logoBitmap.getWidth(), logoBitmap.getHeight()});
    ViewGroup row = (ViewGroup) content.getChildAt(1);
    ImageView spinner = (ImageView) row.getChildAt(0);
    assertTrue(((AnimationDrawable) spinner.getDrawable()).isRunning());
    assertEquals("正在全力加载中", ((TextView) row.getChildAt(1)).getText().toString());

    // Hiding keeps the view in the parent and only sets the spinner to GONE.
    overlay.hide(0);
    assertFalse(overlay.isShowing());
    assertEquals(View.GONE, spinner.getVisibility());
    assertEquals(1, parent.getChildCount());
    // Showing again reuses the attached view, so the child count stays 1, and restarts the
    // spinner.
    overlay.showOverlay(parent, true, context, 2f);
    assertTrue(overlay.isShowing());
    assertEquals(1, parent.getChildCount());
    assertTrue(((AnimationDrawable) spinner.getDrawable()).isRunning());

    overlay.removeOverlay(parent, context);
    assertEquals(0, parent.getChildCount());
    // removeOverlay detaches the view and recycles the logo bitmap.
    assertTrue(logoBitmap.isRecycled());
  }

  @Test
  public void addsTheWatermarkExceptForTheExcludedPackage() {
    LoadingOverlay overlay = new LoadingOverlay();
    HotspotManager excluded = new HotspotManager(context);
    // Only the package name differs from the application context, and that name is the one for
    // which no watermark is added.
    overlay.addWaterMark(new ContextWrapper(context) {
      @Override public String getPackageName() { return "com.jietusoft.renbelor"; }
    }, excluded);
    assertFalse(excluded.hasHotspots());

    HotspotManager manager = new HotspotManager(context);
    overlay.addWaterMark(context, manager);
    assertEquals("waterMark", manager.getHotspots().get(0).getID());
    assertEquals(2, manager.getHotspots().get(0).getType());
    manager.uploadImages();
    // The watermark's single image, queued by addWaterMark, reaches the native side on upload.
    assertEquals(1, NativeProbe.hotspotState("waterMark")[2]);

    overlay.setWaterMarkVisible(false);
    // Index 1 is the icon status: hiding the watermark sets it to 1 and showing it sets it back to
    // 0.
    assertEquals(1, NativeProbe.hotspotState("waterMark")[1]);
    overlay.setWaterMarkVisible(true);
    assertEquals(0, NativeProbe.hotspotState("waterMark")[1]);
  }
}
