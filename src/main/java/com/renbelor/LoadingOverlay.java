/*
 * Shows a full-screen black loading overlay inside a caller-supplied RelativeLayout, with a logo,
 * an animated icon and a line of text, and adds a watermark hotspot through HotspotManager.
 * showOverlay builds the view tree once and keeps it in overlayView, so later calls only re-attach
 * it, make it visible and restart the animation. hide makes the overlay GONE but keeps it.
 * removeOverlay frees its images and drops it, so the next show rebuilds it. iconView is the
 * animation view that showOverlay, hide and removeOverlay all act on.
 */
package com.renbelor;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renbelor.jniutovr.JniRenbeLorLib;
import com.renbelor.player.UVHotspot;

public class LoadingOverlay
{
  private ImageView iconView = null;
  private RelativeLayout overlayView = null;
  
  /**
   * Does nothing for a null context or when the app's package name equals the hard-coded one;
   * otherwise manager must be non-null. The hotspot is added before its image, both under id
   * waterMark, and the image uses hotspot type 2 and image type 0. Type 2 makes addHotspot
   * register it natively even without hotspot support.
   */
  public void addWaterMark(Context context, HotspotManager manager) { if (context != null) {
      if (context.getPackageName().equals("com.jietusoft.renbelor")) {
        return;
      }
      manager.addHotspot(new UVHotspot("waterMark", 0, 0, 2, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, true, true, false));
      manager.addImage("waterMark", new EmbeddedPngImage().toBitmap(), 2, 0);
    } }
  
  public void setWaterMarkVisible(boolean visible)
  {
    // Native icon status 0 means visible and 1 means hidden.
    JniRenbeLorLib.setIconStatus("waterMark", visible ? 0 : 1);
  }
  
  /**
   * overlay must be the layout the overlay was added to. Any exception is swallowed; if one occurs
   * before the last step, overlayView stays set and the next showOverlay reuses it. Setting
   * overlayView to null makes the next show build fresh views, since these views' images were
   * released.
   */
  public void removeOverlay(RelativeLayout overlay, Context context) {
    if (overlayView != null)
      try {
        int iconId = ResourceUtils.getResourceId(context.getPackageName(), "id", "load_icon");
        ImageView icon = overlayView.findViewById(iconId);
        if (icon != null) {
          ResourceUtils.recycleImageView(icon);
        }
       
        if (iconView != null) {
          ResourceUtils.stopAnimation(iconView);
          ResourceUtils.recycleImageView(iconView);
        }
        
        overlay.removeView(overlayView);
        overlayView = null;
      } 
      catch (Exception exception) {}
  }
  
  public void showOverlay(RelativeLayout overlay, boolean forceShow, Context context, float scale) {
    // Nothing happens unless forceShow is true.
    if (!forceShow) {
      return;
    }
    if (overlayView == null) {
      RelativeLayout layout = new RelativeLayout(context);
      ImageView imageview = new ImageView(context);
      

      // Stays -1 only if the lookup throws; a name that is not found yields 0 from getResourceId.
      int iconId = -1;
      try {
        iconId = ResourceUtils.getResourceId(context.getPackageName(), "id", "load_icon");
      } catch (Exception exception) {
        exception.printStackTrace();
      }
      imageview.setId(iconId);
      imageview.setScaleType(ImageView.ScaleType.FIT_XY);
      // Icon sizes and margins are scaled by scale.
      RelativeLayout.LayoutParams imgParam = new RelativeLayout.LayoutParams(CommonUtils.multiplyRounded(157.3F, scale), CommonUtils.multiplyRounded(55.3F, scale));
      imgParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
      // The logo bitmap is decoded for the same scale as its frame. At scale 2 the frame is 157.3
      // × 2 = 314.6 by 110.6 before multiplyRounded turns each value into an int.
      imageview.setImageBitmap(new EmbeddedPngBitmap().decodeBitmap(scale));
      layout.addView(imageview, imgParam);
      
      LinearLayout lineLayout = new LinearLayout(context);
      RelativeLayout.LayoutParams lineLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      // BELOW places the text row under the icon, which depends on the id set above.
      lineLayoutParam.addRule(RelativeLayout.BELOW, iconId);
      lineLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
      lineLayoutParam.setMargins(0, CommonUtils.multiplyRounded(6.5F, scale), 0, 0);
      lineLayout.setOrientation(LinearLayout.HORIZONTAL);
      
      // Kept in a field because startAnimation, hide and removeOverlay drive it later; each
      // rebuild replaces it with a new view.
      iconView = new ImageView(context);
      LinearLayout.LayoutParams animParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      animParam.gravity = Gravity.CENTER_VERTICAL;
      lineLayout.addView(iconView, animParam);
      
      TextView text = new TextView(context);
      LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      text.setText("正在全力加载中");
      text.setTextColor(0xFFF5F5F5);
      // In sp, so the text follows the user's font scale.
      text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0F);
      textParam.setMargins(CommonUtils.multiplyRounded(3.0F, scale), 0, 0, 0);
      lineLayout.addView(text, textParam);
      
      layout.addView(lineLayout, lineLayoutParam);
      
      // Centres the logo and text block inside overlayView, which is black and sized to fill its
      // parent.
      RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      param.addRule(RelativeLayout.CENTER_IN_PARENT);
      overlayView = new RelativeLayout(context);
      overlayView.setBackgroundColor(Color.BLACK);
      overlayView.addView(layout, param);
    }
    
    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    // Adds the overlay only when it is detached, because adding a view that already has a parent
    // throws.
    if (overlayView.getParent() == null) {
      overlay.addView(overlayView, param);
    }
    overlayView.setVisibility(View.VISIBLE);
    

    // Looks the animation up first as a drawable named loading, then as an anim resource; 0 means
    // not found.
    int animResId = ResourceUtils.getResourceId(context.getPackageName(), "drawable", "loading");
    if (animResId <= 0) {
      animResId = ResourceUtils.getResourceId(context.getPackageName(), "anim", "loading");
    }
    if (animResId > 0) {
      ResourceUtils.startAnimation(iconView, animResId);
    } else if (overlayView != null) {
      try {
        int iconId = ResourceUtils.getResourceId(context.getPackageName(), "id", "load_icon");
        ImageView icon = overlayView.findViewById(iconId);
        if (icon != null) {
          ResourceUtils.recycleImageView(icon);
        }
        if (iconView != null) {
          ResourceUtils.recycleImageView(iconView);
        }
        overlay.removeView(overlayView);
        overlayView = null;
      } catch (Exception exception) {}
    }
  }
  
  /**
   * Acts only on a visible overlay; the views stay in overlayView for the next showOverlay.
   */
  public void hide(int errorCode) {
    if ((overlayView != null) && (overlayView.getVisibility() == View.VISIBLE)) {
      overlayView.setVisibility(View.GONE);
     
      ResourceUtils.stopAnimation(iconView);
    }
  }
  
  public boolean isShowing() {
    return (overlayView != null) && (overlayView.getVisibility() == View.VISIBLE);
  }
}
