/*
 * Plain holder for one hotspot's settings: the constructor takes everything but the image path,
 * and the getters and setters expose the id, the type, the path and the two drawable ids.
 */
package com.renbelor.player;

/**
 * A hotspot placed in the panorama. Type 2 is the watermark. The placement and the flags are kept
 * for the native renderer, which reads the hotspot by its id.
 */
public class UVHotspot {
	private String ID;
	private int normalDrawID;
	private int selectedDrawID;
	private int type;
	/**
	 * Not set by the constructor, so it is null until setPath is called.
	 */
	private String path;
	/**
	 * Placement and look as passed to the constructor; no getter in this class reads them.
	 */
	private float pan, tilt, distance, width, height, rotateX, rotateY, rotateZ, scale;
	private boolean visible, fixedOnScreen, clickable;

	public UVHotspot(String id, int normalDrawID, int selectedDrawID, int type,
			float pan, float tilt, float distance, float width, float height,
			float rotateX, float rotateY, float rotateZ, float scale,
			boolean visible, boolean fixedOnScreen, boolean clickable) {
		this.ID = id;
		this.normalDrawID = normalDrawID;
		this.selectedDrawID = selectedDrawID;
		this.type = type;
		this.pan = pan;
		this.tilt = tilt;
		this.distance = distance;
		this.width = width;
		this.height = height;
		this.rotateX = rotateX;
		this.rotateY = rotateY;
		this.rotateZ = rotateZ;
		this.scale = scale;
		this.visible = visible;
		this.fixedOnScreen = fixedOnScreen;
		this.clickable = clickable;
	}

	public String getID() {
		return ID;
	}

	public int getType() {
		return type;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getNormaldrawID() {
		return normalDrawID;
	}

	public void setNormaldrawID(int normalDrawID) {
		this.normalDrawID = normalDrawID;
	}

	public int getSelectedDrawID() {
		return selectedDrawID;
	}

	public void setSelectedDrawID(int selectedDrawID) {
		this.selectedDrawID = selectedDrawID;
	}
}
