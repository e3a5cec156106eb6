/*
 * Keeps a Java list of hotspots, mirrors them to the native side through JniRenbeLorLib, and loads
 * their bitmaps into an image cache. addHotspots and refreshHotspots go through registerHotspots,
 * which adds each hotspot natively and then loads its normal and selected images. addHotspot only
 * registers natively and leaves loading images to the caller. updateHotspot, removeHotspot,
 * clearHotspots and release keep the list, the cache and the native side in step. Hotspots of type
 * 2 survive a partial clear and a removal by id.
 */
package com.renbelor;

import android.content.Context;
import android.graphics.Bitmap;

import com.renbelor.jniutovr.JniRenbeLorLib;
import com.renbelor.model.UVHotSpotImage;
import com.renbelor.player.UVHotspot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HotspotManager {
  /**
   * Created lazily by the first add call, so getHotspots returns null and hasHotspots returns
   * false until then.
   */
  private List<UVHotspot> hotspots = null;
  
  /**
   * Holds the hotspot bitmaps; removeHotspot addresses its entries by keys of the form
   * id_hotspotType_imageType.
   */
  private HotspotImageCache imageCache = null;
  private Context context;
  public HotspotManager(Context context) {
    this.imageCache = new HotSpotImageCache();
    this.context = context;
  }
  
  interface HotspotImageCache {

    void removeImage(String key);

    void addImage(UVHotSpotImage image);

    boolean hasImages();

    void uploadImages();

    void recycleImages(boolean recycleAll);
  }
  
  /**
   * All given hotspots are appended even when native hotspot support is off; only with support are
   * they registered natively and their images loaded. A null list still creates the empty list.
   */
  public void addHotspots(List<UVHotspot> hotspots) {
    if (this.hotspots == null) {
      this.hotspots = new ArrayList<UVHotspot>();
    }
    if (hotspots != null) {
      this.hotspots.addAll(hotspots);
      if (JniRenbeLorLib.supportHotspot()) {
        registerHotspots(hotspots);
      }
    }
  }
  
  public void addHotspot(UVHotspot hotspot) {
    if (hotspots == null) {
      hotspots = new ArrayList<UVHotspot>();
    }
    if (hotspot != null) {
      hotspots.add(hotspot);
    
      // Type 2 hotspots go to the native side even without hotspot support. Unlike addHotspots, no
      // images are loaded here, so the caller adds them, as addWaterMark does with addImage.
      if ((JniRenbeLorLib.supportHotspot()) || (hotspot.getType() == 2)) {
        JniRenbeLorLib.addHotspot(hotspot);
      }
    }
    
  }
  
  /**
   * Every hotspot matching both id and type is updated. A non-empty resPath replaces a different
   * path. A positive resId replaces the normal image id when imageType is 0 or the selected one
   * when it is 1; other imageType values ignore resId. The image is reloaded only if something
   * changed, so a second call with the same values does nothing. When both resPath and resId are
   * given, loadBitmap decodes the path.
   */
  public void updateHotspot(String hotspotId, String resPath, int resId, int hotspotType, int imageType) {
    if ((hotspots != null) && (hotspotId != null)) {
      for (UVHotspot hotspot : hotspots) {
        if ((hotspotId.equals(hotspot.getID())) && (hotspotType == hotspot.getType())) {
          boolean needUpdate = false;
          if ((resPath != null) && (!resPath.equals(""))) {
            if ((hotspot.getPath() == null) || ((hotspot.getPath() != null) && (!resPath.equals(hotspot.getPath())))) {
              hotspot.setPath(resPath);
              needUpdate = true;
            }
          }
          if (resId > 0) {
            if (imageType == 0) {
              if (hotspot.getNormaldrawID() != resId) {
                hotspot.setNormaldrawID(resId);
                needUpdate = true;
              }
            } else if (imageType == 1) {
              if (hotspot.getSelectedDrawID() != resId) {
                hotspot.setSelectedDrawID(resId);
                needUpdate = true;
              }
            }
          }
          if (needUpdate) {
            loadAndAddImage(hotspotId, resPath, resId, hotspotType, imageType);
          }
        }
      }
    }
  }
  
  /**
   * Native hotspots are all released first. With clearAll false, entries of type 2 stay in the
   * list, and refreshHotspots re-registers them when hotspot support is on, since the native side
   * then reports none.
   */
  public void clearHotspots(boolean clearAll) {
    if (hotspots != null) {
      JniRenbeLorLib.releaseHotspot();
      if (clearAll) {
        hotspots.clear();
      } else {
        for (int i = 0; i < hotspots.size(); i++) {
          if (hotspots.get(i).getType() != 2) {
            hotspots.remove(i);
            // Steps back after a removal so the element shifted into slot i is checked too.
            i--;
          }
        }
      }
      imageCache.recycleImages(clearAll);
    }
  }
  
  public List<UVHotspot> getHotspots() {
    return hotspots;
  }
  
  public boolean hasHotspots() {
    if (hotspots != null) {
      return hotspots.size() > 0;
    }
    return false;
  }
  
  /**
   * Removes every entry with this id except type 2 ones, using the iterator so the loop survives
   * the removal. For id "door" of type 1, the cache keys door_1_0, door_1_1 and door_1_2 are
   * dropped.
   */
  public void removeHotspot(String id) {
    if ((hotspots == null) || (id == null)) {
      return;
    }
    for (Iterator<UVHotspot> it = hotspots.iterator(); it.hasNext();) {
      UVHotspot hotspot = it.next();
      if ((id.equals(hotspot.getID())) && (hotspot.getType() != 2)) {
        it.remove();
        imageCache.removeImage(id + "_" + hotspot.getType() + "_" + 0);
        imageCache.removeImage(id + "_" + hotspot.getType() + "_" + 1);
        
        imageCache.removeImage(id + "_" + hotspot.getType() + "_" + 2);
        JniRenbeLorLib.removeHotspot(id);
      }
    }
  }
  
  public void addImage(String id, Bitmap image, int hotspotType, int imageType) {
    imageCache.addImage(new UVHotSpotImage(id, image, hotspotType, imageType));
  }
  
  public void loadAndAddImage(String hotspotId, String resPath, int resId, int hotspotType, int imageType) {
    Bitmap image = ResourceUtils.loadBitmap(context, resPath, resId);
    if ((image != null) && (!image.isRecycled())) {
      addImage(hotspotId, image, hotspotType, imageType);
    }
  }
  
  /**
   * Loads the normal drawable (image type 0) and the selected one (image type 1) only when their
   * ids are positive; the null path makes loadBitmap use the resource id.
   */
  private void registerHotspots(List<UVHotspot> hotspots) {
    if ((hotspots != null) && (hotspots.size() > 0)) {
      for (UVHotspot hotspot : hotspots) {
        JniRenbeLorLib.addHotspot(hotspot);
        if (hotspot.getNormaldrawID() > 0) {
          loadAndAddImage(hotspot.getID(), null, hotspot.getNormaldrawID(), hotspot.getType(), 0);
        }
        if (hotspot.getSelectedDrawID() > 0) {
          loadAndAddImage(hotspot.getID(), null, hotspot.getSelectedDrawID(), hotspot.getType(), 1);
        }
      }
    }
  }
  
  public void setHotspotVisible(String hotspotId, boolean visible) {
    JniRenbeLorLib.setHotSpotVisible(hotspotId, visible);
  }
  
  public boolean hasImages() {
    return imageCache.hasImages();
  }
  
  public void uploadImages() {
    imageCache.uploadImages();
  }
  
  /**
   * Afterwards loadAndAddImage can only decode file paths, because loadBitmap skips resource ids
   * when the context is null.
   */
  public void release() {
    imageCache.recycleImages(true);
    context = null;
  }
  
  /**
   * Rebuilds only when the list and the native side disagree: the list is non-empty while the
   * native side is empty, or the reverse. Example: with three listed and none native, all images
   * are recycled, native is released, and the three are registered again with their images
   * reloaded. With an empty list and native hotspots present, native is just released, since
   * registerHotspots ignores an empty or null list.
   */
  public void refreshHotspots() {
    if ((JniRenbeLorLib.supportHotspot()) && 
      (((hasHotspots()) && (!JniRenbeLorLib.hasHotspot())) || ((!hasHotspots()) && (JniRenbeLorLib.hasHotspot()))))
    {
      imageCache.recycleImages(true);
      JniRenbeLorLib.releaseHotspot();
      registerHotspots(hotspots);
    }
  }
}
