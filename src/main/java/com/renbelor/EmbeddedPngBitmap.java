package com.renbelor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * The loading logo, decoded from the PNG shipped beside this class (a plain placeholder).
 */
public class EmbeddedPngBitmap {
	/**
	 * Both sides are multiplied by scale and rounded.
	 */
	public Bitmap decodeBitmap(float scale) {
		Bitmap logo = BitmapFactory.decodeStream(EmbeddedPngBitmap.class.getResourceAsStream("loading_logo.png"));
		return Bitmap.createScaledBitmap(logo, CommonUtils.multiplyRounded(logo.getWidth(), scale),
				CommonUtils.multiplyRounded(logo.getHeight(), scale), true);
	}
}
