package com.renbelor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * The watermark picture, decoded from the PNG shipped beside this class (a plain placeholder).
 */
public class EmbeddedPngImage {
	public Bitmap toBitmap() {
		return BitmapFactory.decodeStream(EmbeddedPngImage.class.getResourceAsStream("watermark.png"));
	}
}
