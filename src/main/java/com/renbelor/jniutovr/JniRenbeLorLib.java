/*
 * Exposes a native player engine as static calls covering surface, video and density sizes, view
 * angles and gyro, render and gyro models, pictures, hotspots, play state, and a lifecycle with a
 * cache path passed to both create and release. No Java state is kept here, so any ordering
 * between these calls is enforced, if at all, by the native code.
 */
package com.renbelor.jniutovr;

import android.graphics.Bitmap;

import com.renbelor.player.UVHotspot;

/**
 * Static bridge whose methods are all implemented in the jniRenbeLor native library.
 */
public class JniRenbeLorLib {
	static{  
	    // Loading runs in the static initializer, so the symbols are bound before any native
	    // method can run. If the library is missing, class initialization throws
	    // UnsatisfiedLinkError.
	    System.loadLibrary("jniRenbeLor");
	 }
	
	public static native void surfaceSizeChanged(int width, int height);
	public static native void setDensity(float density);
	public static native void videoSizeChanged(int width, int height);
	public static native void create(int renderModel, String cachePath);
	public static native int	draw(boolean calledByOpengl, float[] mtx);
	public static native int	getTexID();
	public static native String	getVersion();
	public static native String	getSdkVersion();
	
	public static native void setPhoneInfo(String model, String sysVersion, String hand);
	public static native boolean isDualScreenEnabled();
	public static native void setDualScreenEnabled(boolean enabled);
	
	public static native boolean isGyroEnabled();
	public static native void setGyroEnabled(boolean enabled);
	public static native void setDeltPan(float deltPan);
	public static native void setDeltTilt(float deltTilt);
	public static native void setDeltFov(float deltFov);
	public static native void setPan(float pan);
	public static native void setTilt(float tilt);
	public static native void setFov(float fov);
	public static native float getPan();
	public static native float getTilt();
	public static native float getFov();
	public static native int  setRenderModel(int type);
	public static native void autoPlayPic();
	public static native boolean isVideo();
	public static native void release(String cachePath);
	public static native void setPicture2View(Bitmap bmp);
	public static native boolean supportHotspot();
	public static native boolean hasHotspot();
	public static native void setHotspotImage(String key, Bitmap bmp, int type, int drawType);
	/**
	 * Hotspots are added as whole UVHotspot objects but are then removed, shown or hidden by a
	 * string key.
	 */
	public static native void addHotspot(UVHotspot hotspot);
	public static native void removeHotspot(String key);
	public static native void releaseHotspot();
	public static native void setHotSpotVisible(String key, boolean visible);
	public static native void setPlayerState(boolean isPlaying);
	public static native boolean isReleased(String spotID);
	public static native void setIconStatus(String spotID, int status);
	public static native void doSelectedAction();
	public static native void setGyroModel(int gyroModel); //设置陀螺仪动力模型
	public static native int  getGyroModel(); // 获取陀螺仪模型
	
}
