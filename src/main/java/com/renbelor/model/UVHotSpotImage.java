/*
 * Bundles a hotspot bitmap with its ID, type and draw type. It lets callers recycle the bitmap or
 * check whether it was recycled, and it builds a composite key from the three identifying fields.
 */
package com.renbelor.model;

import android.graphics.Bitmap;

public class UVHotSpotImage {
	private String ID;
	private Bitmap bitmap;
	private int type;
	private int drawType;
	
	public UVHotSpotImage(String id, Bitmap bitmap, int type, int drawType) {
			this.ID = id;
			this.bitmap = bitmap;
			this.type = type;
			this.drawType = drawType;
		}
	
	public Bitmap getBitmap() {
		return bitmap;
	}
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}

	public int getDrawType() {
		return drawType;
	}

	public void setDrawType(int drawType) {
		this.drawType = drawType;
	}
	
	public void recycle() {
		if (bitmap != null)
			bitmap.recycle();
	}

	/**
	 * A null bitmap reports false here, so an image without a bitmap is never treated as recycled.
	 */
	public boolean isRecycled() {
		if (bitmap != null)
			return bitmap.isRecycled();
		else
			return false;
	}
	
	/**
	 * For example, ID "a", type 1 and drawType 2 give "a_1_2". A null ID gives "null_1_2" because
	 * of string concatenation.
	 */
	public String getKey() {
		return ID + "_" + type + "_" + drawType;
	}
}
