/*
 * Drives a GLSurfaceView frame loop whose drawing is done by JniRenbeLorLib. onSurfaceCreated
 * creates the native renderer, applies the starting view and wraps the native texture in a
 * SurfaceTexture. The Surface over it goes to RenderHooks.onSurfaceReady. Each onDrawFrame latches
 * a signalled video frame or loads a pending picture, reads the head pose in gyro mode, and draws.
 */
package com.renbelor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;
import android.view.Surface;

import com.google.vrtoolkit.cardboard.sensors.HeadTracker;
import com.renbelor.jniutovr.JniRenbeLorLib;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PanoRenderer implements
										SurfaceTexture.OnFrameAvailableListener, GLSurfaceView.Renderer {
	private final static String		TAG					= "PanoRender";
	/**
	 * Set by the frame-available callback and cleared once the frame is latched; both sides lock
	 * this object.
	 */
	private boolean					frameAvailable		= false;
	private RenderHooks callback			= null;
	private SurfaceTexture			surfaceTexture		= null;
	private Surface					surface				= null;
	private String					picturePath			= null;
	private boolean					pictureLoadPending	= false;
	private HeadTracker				headTracker;

	private volatile float[]		headViewMatrix		= new float[16];
	private float					pan;
	private float					tilt;
	private float					fov;
	private int						texId;
	private	int						renderModel;
	private String					configPath;

	/**
	 * Time of the last tracker restart, used to space restarts apart.
	 */
	private long					lastResetTime		= 0;

	public PanoRenderer(RenderHooks callback,
			HeadTracker headTracker,
			float pan, 
			float tilt,
			float fov,
			int renderModel,
			String configPath) {
		this.callback			= callback;
		this.headTracker		= headTracker;
		this.pan				= pan;
		this.tilt				= tilt;
		this.fov				= fov;
		this.renderModel		= renderModel;
		this.configPath			= configPath;
	}

	@Override
	public synchronized void onFrameAvailable(SurfaceTexture surfaceTexture) {
		this.frameAvailable = true;
	}

	@Override
	public void onSurfaceCreated(GL10 unused, EGLConfig config) {
		Log.i(TAG, "onSurfaceCreated");
		
		// a negative render model falls back to model 2
		JniRenbeLorLib.create((this.renderModel>=0) ? 
				this.renderModel : 2, this.configPath);
		
		JniRenbeLorLib.setPan(this.pan);
		JniRenbeLorLib.setTilt(this.tilt);
		JniRenbeLorLib.setFov(this.fov);

		// Each new GL surface gets a fresh SurfaceTexture bound to the texture id native code now
		// reports.
		this.recreateSurface();

		synchronized (this) {
			// Clears any signal left from the old texture, so the first latch waits for a frame on
			// the new one.
			this.frameAvailable = false;
		}

		// A picture path set earlier is decoded again into the new context on the next frame.
		if( !JniRenbeLorLib.isVideo() && this.picturePath != null ){
			this.pictureLoadPending = true;
		}
	}

	/**
	 * Releases the old texture and surface before making new ones, then passes the new surface to
	 * the hooks.
	 */
	private void recreateSurface() {
		if( this.surfaceTexture != null ){
			this.surfaceTexture.release();
			this.surfaceTexture = null;
		}
		this.texId = JniRenbeLorLib.getTexID();
		this.surfaceTexture = new SurfaceTexture(this.texId);
		this.surfaceTexture.setOnFrameAvailableListener(this);
		if( this.surface != null ){
			this.surface.release();
			this.surface = null;
		}
		this.surface = new Surface(this.surfaceTexture);
		
		this.callback.onSurfaceReady(this.surface);
	}

	public void onSurfaceChanged(GL10 unused, int width, int height) {
		Log.i(TAG, "onSurfaceChanged");
		JniRenbeLorLib.surfaceSizeChanged(width, height);
	}

	public void onDrawFrame(GL10 unused) {
		if (JniRenbeLorLib.isVideo()) {
			synchronized (this) {
				// Holding the lock keeps onFrameAvailable from setting the flag between the update
				// and its clearing, so no signalled frame is lost.
				if (this.frameAvailable) {
					this.callback.onBeforeFrame();
					try {
						this.surfaceTexture.updateTexImage();
					} catch (Exception e) {
						Log.d("renbelor", "PanoRender->onDrawFrame:" + e.toString());
					}
					this.frameAvailable = false;
				}
			}
		} else {
			if (this.pictureLoadPending ) {
				this.loadPicture();
			}
		}
		
		if( JniRenbeLorLib.isGyroEnabled() ){
			this.headTracker.getLastHeadView(this.headViewMatrix, 0);
			
			// A NaN or zero diagonal element is treated as an invalid pose, and the view falls
			// back to identity.
			if(Float.isNaN(this.headViewMatrix[0]) || Float.isNaN(this.headViewMatrix[5]) ||
				Float.isNaN(this.headViewMatrix[10]) || Float.isNaN(this.headViewMatrix[15])
				|| this.headViewMatrix[0] == 0 || this.headViewMatrix[5] == 0
				|| this.headViewMatrix[10] == 0 || this.headViewMatrix[15] == 0) {
				Matrix.setIdentityM(this.headViewMatrix, 0);
				
				// Restarts tracking at most once per 1500 ms while poses stay invalid.
				if( System.currentTimeMillis() - this.lastResetTime > 1500 ){
					this.lastResetTime = System.currentTimeMillis();
					this.headTracker.resetTracker();
					this.headTracker.startTracking();
				}
			}
			
			this.drawFrame(true, this.headViewMatrix);
		}else{
			this.drawFrame(false, null);
		}
		this.callback.onAfterDraw();
	}

	public void setPicturePath(String path) {
		this.picturePath = path;
		this.pictureLoadPending = true;
	}

	private void loadPicture() {
		if (!this.pictureLoadPending){
			return;
		}
		this.pictureLoadPending = false;
		// A null bitmap from a missing or undecodable file is skipped. The pending flag was
		// cleared first, so that file is not retried on every frame.
		Bitmap bitmap = BitmapFactory.decodeFile(this.picturePath);
		if (bitmap != null && !bitmap.isRecycled() ){
			JniRenbeLorLib.setPicture2View(bitmap);
			bitmap.recycle();
		}
	}

	private void drawFrame(boolean gyro, float[] headViewMatrix) {
		// A result of 1 from the native draw rebuilds the texture and surface.
		if( JniRenbeLorLib.draw(gyro, headViewMatrix) == 1 ){
			this.recreateSurface();
		}
	}
	
	/**
	 * These setters share this object's lock with the frame-latch block in onDrawFrame.
	 */
	public synchronized void setDeltaPan(float v) {
		JniRenbeLorLib.setDeltPan(v);
	}

	public synchronized void setDeltaTilt(float v) {
		JniRenbeLorLib.setDeltTilt(v);
	}

	public synchronized void setDeltaFov(float v) {
		JniRenbeLorLib.setDeltFov(v);
	}

	public synchronized void setPan(float v) {
		JniRenbeLorLib.setPan(v);
	}

	public synchronized void setTilt(float v) {
		JniRenbeLorLib.setTilt(v);
	}

	public synchronized void setFov(float v) {
		JniRenbeLorLib.setFov(v);
	}
	
	public float getPan() {
		return JniRenbeLorLib.getPan();
	}

	public float getTilt() {
		return JniRenbeLorLib.getTilt();
	}

	public float getFov() {
		return JniRenbeLorLib.getFov();
	}
	
	public boolean isDualScreenEnabled(){
		return JniRenbeLorLib.isDualScreenEnabled();
	}
	
	public void setDualScreenEnabled(boolean enable){
		JniRenbeLorLib.setDualScreenEnabled(enable);
	}
	
	public boolean isGyroEnabled(){
		return JniRenbeLorLib.isGyroEnabled();		
	}
	
	public void setGyroEnabled(boolean enable){
		JniRenbeLorLib.setGyroEnabled(enable);
	}
	
	public String getVersion(){
		return JniRenbeLorLib.getVersion();
	}
	
	/**
	 * The stored model changes only when native code returns a non-negative result;
	 * onSurfaceCreated applies it on the next context.
	 */
	public int setRenderModel(int renderModel){
		int result = JniRenbeLorLib.setRenderModel(renderModel);
		if( result >= 0 ) this.renderModel = renderModel;
		return result;
	}
}
