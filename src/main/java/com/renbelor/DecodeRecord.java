package com.renbelor;

/**
 * One decode by a codec at a size. Stored as JSON by Gson, so the field names are the file's keys.
 */
public class DecodeRecord {
	private String codecName;
	private int width;
	private int height;

	public DecodeRecord(String codecName, int width, int height) {
		this.codecName = codecName;
		this.width = width;
		this.height = height;
	}

	public String getCodecName() {
		return codecName;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * A codec name and both sizes positive.
	 */
	public boolean isValid() {
		return codecName != null && width > 0 && height > 0;
	}
}
