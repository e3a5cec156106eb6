/*
 * Robolectric tests of ResourceUtils against the app's own resources. They cover lookup of
 * resource ids by name, starting and stopping a frame animation on an ImageView together with its
 * visibility, recycling of a bitmap shown in a view, loading of bitmaps from a file path or from a
 * resource id, and URL encoding.
 */
package com.renbelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class ResourceUtilsTest {
  final Context context = RuntimeEnvironment.getApplication();

  @Test
  public void findsResourceIdsByName() {
    // Returns 0 both for an unknown name and for an unknown package.
    assertEquals(R.id.load_icon, ResourceUtils.getResourceId(context.getPackageName(), "id", "load_icon"));
    assertEquals(0, ResourceUtils.getResourceId(context.getPackageName(), "id", "missing"));
    assertEquals(0, ResourceUtils.getResourceId("com.example.none", "id", "load_icon"));
    assertEquals(R.drawable.loading, ResourceUtils.getDrawableId(context, "loading"));
    assertEquals(0, ResourceUtils.getDrawableId(context, "missing"));
  }

  @Test
  public void startsStopsAndRecyclesImageViews() {
    // Starting the animation shows a view that was GONE; stopping it hides the view again.
    ImageView view = new ImageView(context);
    view.setVisibility(View.GONE);
    ResourceUtils.startAnimation(view, R.drawable.loading);
    AnimationDrawable animation = (AnimationDrawable) view.getDrawable();
    assertTrue(animation.isRunning());
    assertEquals(View.VISIBLE, view.getVisibility());
    ResourceUtils.stopAnimation(view);
    assertFalse(animation.isRunning());
    assertEquals(View.GONE, view.getVisibility());

    Bitmap bitmap = new EmbeddedPngImage().toBitmap();
    view.setImageBitmap(bitmap);
    // Recycling both frees the bitmap and removes it from the view.
    ResourceUtils.recycleImageView(view);
    assertTrue(bitmap.isRecycled());
    assertNull(view.getDrawable());
  }

  @Test
  public void loadsBitmapsFromFilesAndResourcesAndEncodesUrls() throws Exception {
    // The PNG is copied to a real file so that loadBitmap reads it by path; the decoded image is
    // 157 px wide.
    File file = File.createTempFile("logo", ".png");
    try (InputStream png = EmbeddedPngBitmap.class.getResourceAsStream("loading_logo.png")) {
      Files.copy(png, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
    assertEquals(157, ResourceUtils.loadBitmap(context, file.getPath(), 0).getWidth());
    // An empty path falls back to the resource id; that frame is 24 px wide.
    assertEquals(24, ResourceUtils.loadBitmap(context, "", R.drawable.loading_frame1).getWidth());
    assertNull(ResourceUtils.loadBitmap(null, null, R.drawable.loading_frame1));
    // A web URL is not fetched, so the result is null.
    assertNull(ResourceUtils.loadBitmap(context, "http://h/a.png", 0));

    // The space becomes "+", "?" becomes %3F and "=" becomes %3D, while "://", the slashes and the
    // dot are kept.
    assertEquals("http://h/a+b%3Fq%3D1.png", ResourceUtils.encodeUrl("http://h/a b?q=1.png"));
    assertNull(ResourceUtils.encodeUrl(""));
  }
}
