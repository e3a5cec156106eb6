/*
 * Static Android helpers for resource lookup, bitmap decoding and freeing, frame-animation control
 * on ImageViews, and URL encoding. The overlay and hotspot code use them to find ids by name,
 * start and stop the loading animation, free image views and load hotspot bitmaps from a file or a
 * raw resource.
 */
package com.renbelor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ResourceUtils
{
  /**
   * Resolves ids by reflection on packageName.R. For ("pkg", "drawable", "loading") it finds the
   * nested class whose name after $ is drawable and reads its static field loading. Caught
   * failures are printed and give 0, so callers test for a positive id.
   */
  public static int getResourceId(String packageName, String subPath, String resourceName) {
    int id = 0;
    try {
      Class<?> cls = Class.forName(packageName + ".R");
      Class<?>[] classes = cls.getClasses();
      Class<?> resourceClass = null;
      
      for (int i = 0; i < classes.length; i++) {
        if (classes[i].getName().split("\\$")[1].equals(subPath)) {
          resourceClass = classes[i];
          break;
        }
      }
      
      if (resourceClass != null) {
        id = resourceClass.getField(resourceName).getInt(resourceClass);
      }
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    } catch (SecurityException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (NoSuchFieldException e) {
      e.printStackTrace();
    }
    return id;
  }
  
  /**
   * If the resource is not an AnimationDrawable, the image is still set but does not animate.
   */
  public static void startAnimation(ImageView iconView, int animResID) {
    // Made visible before the image is set, so the view stays shown even when the cast fails.
    iconView.setVisibility(View.VISIBLE);
    try {
      iconView.setImageResource(animResID);
      AnimationDrawable drawable = (AnimationDrawable)iconView.getDrawable();
      drawable.start();
    } catch (ClassCastException e) {
      e.printStackTrace();
    }
  }
  
  /**
   * The view is hidden (GONE) even when the drawable cannot be cast.
   */
  public static void stopAnimation(ImageView iconView) {
    try {
      AnimationDrawable drawable = (AnimationDrawable)iconView.getDrawable();
      drawable.stop();
    } catch (ClassCastException e) {
      e.printStackTrace();
    }
    iconView.setVisibility(View.GONE);
  }
  
  /**
   * The bitmap is recycled, not just detached, so it must not be shown anywhere else afterwards.
   * Clearing the drawable callback unlinks the drawable from the view.
   */
  public static void recycleImageView(ImageView imageview) {
    if (imageview != null) {
      Drawable drawable = imageview.getDrawable();
      if ((drawable != null) && ((drawable instanceof BitmapDrawable))) {
        BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
        Bitmap bitmap = bitmapDrawable.getBitmap();
        if (bitmap != null) {
          bitmap.recycle();
          bitmap = null;
        }
      }
      
      imageview.setImageBitmap(null);
      imageview.setImageDrawable(null);
      
      if (drawable != null) {
        drawable.setCallback(null);
      }
    }
  }
  
  /**
   * Decodes at 32 bits per pixel. The stream is closed in finally even if decoding throws, and
   * null is returned when the data cannot be decoded.
   */
  public static Bitmap decodeRawResource(Context context, int imageResID) {
    BitmapFactory.Options opt = new BitmapFactory.Options();
    opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
    opt.inPurgeable = true;
    opt.inInputShareable = true;
    InputStream is = context.getResources().openRawResource(imageResID);
    try {
      return BitmapFactory.decodeStream(is, null, opt);
    } finally {
      try {
        is.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }
  
  public static final String encodeUrl(String url) {
    if ((url != null) && (!url.equals(""))) {
      String result = url;
      result.toLowerCase();
      try {
        result = URLEncoder.encode(result, "UTF-8");
        result = result.replaceAll("%3A", ":").replaceAll("%2F", "/");
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
      return result;
    }
    return null;
  }
  
  /**
   * A null or empty path loads the raw resource resId, provided a context is given and resId is
   * positive. A path that does not start with "http" is decoded as a file, and null is returned
   * when nothing decodes.
   */
  public static Bitmap loadBitmap(Context context, String resPath, int resId) {
    Bitmap bitmap = null;
    if ((resPath == null) || (resPath.equals(""))) {
      if ((context != null) && (resId > 0)) {
        bitmap = decodeRawResource(context, resId);
      }
    } else if (resPath.startsWith("http")){
      encodeUrl(resPath);
    } else {
      bitmap = BitmapFactory.decodeFile(resPath);
    }
    return bitmap;
  }
  
  /**
   * Looks the name up through getIdentifier as pkg:drawable/name; 0 means no such drawable exists.
   */
  public static int getDrawableId(Context context, String resName) {
    return context.getResources().getIdentifier(context.getPackageName() + ":drawable/" + resName, null, null);
  }
}
